/*
 * Records the long-pressed row position in fragment.onLongClickPosition for the context-menu
 * listener, which treats it as one ahead of comment_list. Returning false leaves the long press
 * unconsumed, so the list's context menu still opens.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

class SquareOrgniCommentItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    
    SquareOrgniCommentItemLongClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        this.fragment.onLongClickPosition = pos;
        return false;
    }
}
