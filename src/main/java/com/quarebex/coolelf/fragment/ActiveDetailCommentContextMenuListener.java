/*
 * Builds the long-press menu for one comment row. It records on the fragment which image the menu
 * belongs to, maps the row position saved by the long-click listener to a comment, and adds a
 * delete item only when that comment's user_id equals the current user's id. The long-click
 * listener must run first so that onLongClickPosition is current.
 */
package com.quarebex.coolelf.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.InformInfo;

class ActiveDetailCommentContextMenuListener implements View.OnCreateContextMenuListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;
    private final InformInfo imageInfo;

    ActiveDetailCommentContextMenuListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment,
            InformInfo info) {
        this.fragment = fragment;
        imageInfo = info;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // imageInfoItem is set before the header check so that the delete handler later reads this
        // image's comment_list.
        fragment.imageInfoItem = imageInfo;
        // Same off-by-one mapping as the item click: row position minus one; the header has no menu.
        if (fragment.onLongClickPosition < 1) {
            return;
        }
        CommentaryInfo cinfo = imageInfo.comment_list
                .get(fragment.onLongClickPosition - 1);
        // 只有自己的评论才能删除
        if(fragment.spUtile.getUserId().equals(cinfo.user_id)){
            // Item id 1 is the value ActiveDetailDeleteMenuItemClickListener switches on. Passing
            // this lets that listener reach the fragment.
            menu.add(0, 1, 0, "删除").setOnMenuItemClickListener(
                    new ActiveDetailDeleteMenuItemClickListener(this));

        }

    }
}
