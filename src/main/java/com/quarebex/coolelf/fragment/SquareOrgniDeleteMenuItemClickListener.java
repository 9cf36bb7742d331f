package com.quarebex.coolelf.fragment;

import android.view.MenuItem;

import com.quarebex.coolelf.bean.CommentaryInfo;

class SquareOrgniDeleteMenuItemClickListener implements MenuItem.OnMenuItemClickListener
{
    final SquareOrgniCommentContextMenuListener this$2;
    
    SquareOrgniDeleteMenuItemClickListener(final SquareOrgniCommentContextMenuListener this$2) {
        this.this$2 = this$2;
    }
    
    /**
     * Only item id 1, added for the user's own comments, deletes; onLongClickPosition is one ahead
     * of comment_list. Returning false lets other handlers also see the click.
     */
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case 1: {
                final CommentaryInfo cinfo = this.this$2.this$1.imageInfoItem.comment_list.get(this.this$2.this$1.onLongClickPosition - 1);
                this.this$2.this$1.deleteComment(true, cinfo.id, cinfo.image_id, cinfo.user_id);
                break;
            }
        }
        return false;
    }
}
