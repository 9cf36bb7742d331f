/*
 * Runs the delete item of the comment context menu. For item id 1, it looks up the long-pressed
 * comment again from the fragment's imageInfoItem and onLongClickPosition, then asks the fragment
 * to delete it by comment id, image id and user id.
 */
package com.quarebex.coolelf.fragment;

import android.view.MenuItem;

import com.quarebex.coolelf.bean.CommentaryInfo;

class ActiveDetailDeleteMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ActiveDetailCommentContextMenuListener menuListener;

    ActiveDetailDeleteMenuItemClickListener(ActiveDetailCommentContextMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The menu is only built for positions of 1 or more, so subtracting one gives a
                // comment_list index as of when the menu was built.
                CommentaryInfo cinfo = menuListener.fragment.imageInfoItem.comment_list
                        .get(menuListener.fragment.onLongClickPosition - 1);
                menuListener.fragment.deleteComment(true, cinfo.id, cinfo.image_id,
                        cinfo.user_id);

        }
        // Returning false leaves the click unconsumed for any other menu handling.
        return false;
    }
}
