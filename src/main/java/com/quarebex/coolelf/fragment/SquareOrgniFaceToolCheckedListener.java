package com.quarebex.coolelf.fragment;

import android.widget.CompoundButton;

class SquareOrgniFaceToolCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    
    SquareOrgniFaceToolCheckedListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Emoji panel toggle; visibility 0 is VISIBLE and 8 is GONE. The keyboard is hidden before the
     * panel opens, and on close it returns only in text mode.
     */
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            this.this$1.hideInputManager(this.this$1.mContext);
            this.this$1.addFaceToolView.setVisibility(0);
            this.this$1.shadow.setVisibility(0);
        }
        else {
            this.this$1.addFaceToolView.setVisibility(8);
            this.this$1.shadow.setVisibility(8);
            if (this.this$1.alternative.isChecked()) {
                this.this$1.showInputManager();
            }
        }
    }
}
