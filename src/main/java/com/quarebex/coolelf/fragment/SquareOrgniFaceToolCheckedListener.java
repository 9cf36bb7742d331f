/*
 * Shows or hides the emoji panel and its shadow overlay as the emoji toggle changes (0 is
 * View.VISIBLE, 8 is View.GONE). Opening the panel first hides the keyboard. Closing it brings the
 * keyboard back only when the text-mode toggle alternative is checked.
 */
package com.quarebex.coolelf.fragment;

import android.widget.CompoundButton;

class SquareOrgniFaceToolCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    
    SquareOrgniFaceToolCheckedListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        if (isChecked) {
            this.fragment.hideInputManager(this.fragment.mContext);
            this.fragment.addFaceToolView.setVisibility(0);
            this.fragment.shadow.setVisibility(0);
        }
        else {
            this.fragment.addFaceToolView.setVisibility(8);
            this.fragment.shadow.setVisibility(8);
            if (this.fragment.alternative.isChecked()) {
                this.fragment.showInputManager();
            }
        }
    }
}
