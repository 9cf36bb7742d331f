/*
 * Builds the comment context menu with a single delete item, id 1, shown only when the
 * long-pressed comment was written by the logged-in user.
 */
package com.quarebex.coolelf.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.quarebex.coolelf.bean.CommentaryInfo;

class SquareSameCommentContextMenuListener
  implements View.OnCreateContextMenuListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameCommentContextMenuListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    // onLongClickPosition is filled in by SquareSameCommentItemLongClickListener, which runs
    // before this menu is built.
    CommentaryInfo cinfo = this.fragment.item.comment_list.get(this.fragment.onLongClickPosition);
    if (this.fragment.spUtile.getUserId().equals(cinfo.user_id))
    {
      menu.add(0, 1, 0, "删除");
    }
  }
}
