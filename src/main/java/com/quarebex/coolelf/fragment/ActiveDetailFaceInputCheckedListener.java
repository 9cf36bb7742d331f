/*
 * Switches the comment input between voice and text when the input-mode checkbox changes.
 * isChecked is copied into fragment.isTextComment, which ActiveDetailCommentHandler reads to
 * choose how to send. In both branches an open emoji panel is unchecked first. Unchecked then
 * hides the keyboard and shows voice input; checked shows text input and the keyboard.
 */
package com.quarebex.coolelf.fragment;

import android.widget.CompoundButton;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;

class ActiveDetailFaceInputCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ActiveDetailPagerFragment.ActiveDetailFragment fragment;

    ActiveDetailFaceInputCheckedListener(ActiveDetailPagerFragment.ActiveDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
            boolean isChecked) {
        fragment.isTextComment = isChecked;

        // The SelectFaceHelper is created lazily, on the first change, with the fragment's face
        // tool view and face listener. Later changes reuse it.
        if (null == fragment.mFaceHelper) {
            fragment.mFaceHelper = new SelectFaceHelper(fragment.mContext, fragment.addFaceToolView);
            fragment.mFaceHelper.setFaceOpreateListener(fragment.mOnFaceOprateListener);

        }
        if (!isChecked) {
            fragment.isVisbilityFace = false;
            if (fragment.alternative_emojicon.isChecked()) {
                fragment.alternative_emojicon.setChecked(false);
            }
            fragment.hideInputManager(fragment.mContext);
            fragment.VoiceDescribe();

        } else {

            fragment.TextDescribe();
            fragment.isVisbilityFace = true;
            if (fragment.alternative_emojicon.isChecked()) {
                fragment.alternative_emojicon.setChecked(false);
            }
            fragment.showInputManager();
        }
    }
}
