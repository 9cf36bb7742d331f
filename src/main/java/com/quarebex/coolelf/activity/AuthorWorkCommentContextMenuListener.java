/*
 * Builds the context menu for a long-pressed comment and offers a delete item only when the
 * comment's user_id matches the user id stored in spUtile.
 */
package com.quarebex.coolelf.activity;

import android.view.ContextMenu;
import android.view.View;

import com.quarebex.coolelf.bean.CommentaryInfo;

class AuthorWorkCommentContextMenuListener
        implements View.OnCreateContextMenuListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkCommentContextMenuListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
      // The item long-click listener stores onLongClickPosition first and returns false, so the
      // menu is built after that index is set.
      CommentaryInfo cinfo = this.fragment.item.comment_list.get(this.fragment.onLongClickPosition);
      if (this.fragment.spUtile.getUserId().equals(cinfo.user_id))
        menu.add(0, 1, 0, "删除");
    }
}
