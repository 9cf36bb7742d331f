/*
 * Switches the comment input between text mode and voice mode when the mode toggle changes. Both
 * branches uncheck the emoji toggle. Voice mode also hides the keyboard and shows voice input,
 * while text mode shows text input and the keyboard.
 */
package com.quarebex.coolelf.fragment;

import android.widget.CompoundButton;

import com.quarebex.coolelf.express_emoji.SelectFaceHelper;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

class FaceInputCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final ImageDetailFragment fragment;
	
	FaceInputCheckedListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		fragment.isTextComment = isChecked;
		// The face helper is built on the first change and then reused; it is bound to the face
		// tool view and to the fragment's face listener.
		if (fragment.mFaceHelper == null) {
			fragment.mFaceHelper = new SelectFaceHelper(fragment.mContext,
					fragment.addFaceToolView);
			fragment.mFaceHelper.setFaceOpreateListener(fragment.mOnFaceOprateListener);
		}
		if (!isChecked)// 语音输入模式
		{
			fragment.isVisbilityFace = false;
			if (fragment.alternative_emojicon.isChecked()) {
				fragment.alternative_emojicon.setChecked(false);
			}
			fragment.hideInputManager(fragment.mContext);
			fragment.VoiceDescribe();
		} else// 文字输入模式
		{
			fragment.TextDescribe();
			fragment.isVisbilityFace = true;
			if (fragment.alternative_emojicon.isChecked()) {
				fragment.alternative_emojicon.setChecked(false);

			}
			fragment.showInputManager();
		}

	}
}
