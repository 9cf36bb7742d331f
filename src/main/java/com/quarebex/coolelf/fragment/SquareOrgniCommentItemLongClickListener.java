package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.AdapterView;

class SquareOrgniCommentItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    
    SquareOrgniCommentItemLongClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Stores the pressed row for the context menu, which reads it later. Returning false lets the
     * long press go on to build that menu.
     */
    public boolean onItemLongClick(final AdapterView<?> parent, final View v, final int pos, final long id) {
        this.this$1.onLongClickPosition = pos;
        return false;
    }
}
