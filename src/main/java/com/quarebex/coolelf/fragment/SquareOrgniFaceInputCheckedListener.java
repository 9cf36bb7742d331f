package com.quarebex.coolelf.fragment;

import android.widget.CompoundButton;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;

class SquareOrgniFaceInputCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1;
    
    SquareOrgniFaceInputCheckedListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment this$1) {
        this.this$1 = this$1;
    }
    
    /**
     * Checked means text comment. Both branches uncheck the emoji toggle, which fires its own
     * listener; voice mode hides the keyboard, text mode shows it.
     */
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.this$1.isTextComment = isChecked;
        // Created on the first toggle only, so the emoji panel and its listener exist before
        // either mode needs them.
        if (this.this$1.mFaceHelper == null) {
            this.this$1.mFaceHelper = new SelectFaceHelper(this.this$1.mContext, this.this$1.addFaceToolView);
            this.this$1.mFaceHelper.setFaceOpreateListener(this.this$1.mOnFaceOprateListener);
        }
        if (!isChecked) {
            this.this$1.isVisbilityFace = false;
            if (this.this$1.alternative_emojicon.isChecked()) {
                this.this$1.alternative_emojicon.setChecked(false);
            }
            this.this$1.hideInputManager(this.this$1.mContext);
            this.this$1.VoiceDescribe();
        }
        else {
            this.this$1.TextDescribe();
            this.this$1.isVisbilityFace = true;
            if (this.this$1.alternative_emojicon.isChecked()) {
                this.this$1.alternative_emojicon.setChecked(false);
            }
            this.this$1.showInputManager();
        }
    }
}
