/*
 * Dismisses comment input on click. If a reply was in progress, it switches back to text input and
 * clears isResponsing. It then hides the emoji panel and shadow if they are shown, and otherwise
 * hides the keyboard.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

class SquareOrgniResponseToggleClickListener implements View.OnClickListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    
    SquareOrgniResponseToggleClickListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onClick(final View v) {
        if (this.fragment.isResponsing) {
            this.fragment.TextDescribe();
            this.fragment.isResponsing = false;
        }
        if (this.fragment.addFaceToolView.isShown()) {
            this.fragment.addFaceToolView.setVisibility(8);
            this.fragment.shadow.setVisibility(8);
        }
        else {
            this.fragment.hideInputManager(this.fragment.mContext);
        }
    }
}
