package com.quarebex.coolelf.fragment;

import android.view.View;

class SquareOrgniResponseToggleClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    
    SquareOrgniResponseToggleClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Tapping the shadow leaves reply mode first, then closes the emoji panel if it is open,
     * otherwise hides the soft keyboard.
     */
    public void onClick(final View v) {
        if (this.this$1.isResponsing) {
            this.this$1.TextDescribe();
            this.this$1.isResponsing = false;
        }
        if (this.this$1.addFaceToolView.isShown()) {
            this.this$1.addFaceToolView.setVisibility(8);
            this.this$1.shadow.setVisibility(8);
        }
        else {
            this.this$1.hideInputManager(this.this$1.mContext);
        }
    }
}
