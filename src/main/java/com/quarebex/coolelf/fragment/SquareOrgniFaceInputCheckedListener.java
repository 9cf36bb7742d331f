/*
 * Switches the comment box between text and voice modes when its toggle changes, and stores the
 * checked state in fragment.isTextComment, which the comment handler later reads. The face helper
 * is built lazily on the first change and bound to the fragment's face listener. Both branches
 * uncheck the emoji toggle if it is on. Unchecking hides the keyboard and shows voice input, while
 * checking shows text input and the keyboard.
 */
package com.quarebex.coolelf.fragment;

import android.widget.CompoundButton;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;

class SquareOrgniFaceInputCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment;
    
    SquareOrgniFaceInputCheckedListener(final SquareOrgniDeatailPagerSupport.SquareOrgniDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        this.fragment.isTextComment = isChecked;
        if (this.fragment.mFaceHelper == null) {
            this.fragment.mFaceHelper = new SelectFaceHelper(this.fragment.mContext, this.fragment.addFaceToolView);
            this.fragment.mFaceHelper.setFaceOpreateListener(this.fragment.mOnFaceOprateListener);
        }
        if (!isChecked) {
            this.fragment.isVisbilityFace = false;
            if (this.fragment.alternative_emojicon.isChecked()) {
                this.fragment.alternative_emojicon.setChecked(false);
            }
            this.fragment.hideInputManager(this.fragment.mContext);
            this.fragment.VoiceDescribe();
        }
        else {
            this.fragment.TextDescribe();
            this.fragment.isVisbilityFace = true;
            if (this.fragment.alternative_emojicon.isChecked()) {
                this.fragment.alternative_emojicon.setChecked(false);
            }
            this.fragment.showInputManager();
        }
    }
}
