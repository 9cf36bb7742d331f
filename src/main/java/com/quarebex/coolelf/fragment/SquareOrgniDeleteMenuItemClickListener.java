/*
 * Handles the delete item (id 1) added by the comment context menu: it subtracts one from
 * onLongClickPosition to skip the header row, then asks the fragment to delete that comment by its
 * id, image id and user id.
 */
package com.quarebex.coolelf.fragment;

import android.view.MenuItem;

import com.quarebex.coolelf.bean.CommentaryInfo;

class SquareOrgniDeleteMenuItemClickListener implements MenuItem.OnMenuItemClickListener
{
    final SquareOrgniCommentContextMenuListener listener;
    
    SquareOrgniDeleteMenuItemClickListener(final SquareOrgniCommentContextMenuListener listener) {
        this.listener = listener;
    }
    
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                final CommentaryInfo cinfo = this.listener.fragment.imageInfoItem.comment_list.get(this.listener.fragment.onLongClickPosition - 1);
                this.listener.fragment.deleteComment(true, cinfo.id, cinfo.image_id, cinfo.user_id);
                break;
            }
        }
        return false;
    }
}
