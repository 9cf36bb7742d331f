package com.quarebex.coolelf.fragment;

import android.view.ContextMenu;
import android.view.View;

import com.quarebex.coolelf.bean.CommentaryInfo;
import com.quarebex.coolelf.bean.SquareWorkInfo;

class SquareOrgniCommentContextMenuListener implements View.OnCreateContextMenuListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    private final SquareWorkInfo imageInfo;
    
    SquareOrgniCommentContextMenuListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment, final SquareWorkInfo imageInfo) {
        this.fragment = fragment;
        this.imageInfo = imageInfo;
    }
    
    /**
     * Runs after the long-click listener stores onLongClickPosition, which is one ahead of
     * comment_list. Only the comment's author gets the delete item; otherwise, and on the header
     * row, the menu stays empty.
     */
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        if (this.fragment.onLongClickPosition < 1) {
            return;
        }
        final CommentaryInfo cinfo = this.imageInfo.comment_list.get(this.fragment.onLongClickPosition - 1);
        if (this.fragment.spUtile.getUserId().equals(cinfo.user_id)) {
            menu.add(0, 1, 0, "\u5220\u9664").setOnMenuItemClickListener(new SquareOrgniDeleteMenuItemClickListener(this));
        }
    }
}
