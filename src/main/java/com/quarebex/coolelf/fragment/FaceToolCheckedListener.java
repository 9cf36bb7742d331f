/*
 * Shows or hides the emoji panel as the emoji toggle changes. Checking hides the keyboard and
 * shows the panel with the shadow overlay. Unchecking hides both, and brings the keyboard back
 * only if the text-mode toggle is checked.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.widget.CompoundButton;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/** 表情 */
class FaceToolCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final ImageDetailFragment fragment;
	
	FaceToolCheckedListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isCheck)
	{
		if (isCheck) {
			fragment.hideInputManager(fragment.mContext);
			fragment.addFaceToolView.setVisibility(View.VISIBLE);
			fragment.shadow.setVisibility(View.VISIBLE);
		} else {
			fragment.addFaceToolView.setVisibility(View.GONE);
			fragment.shadow.setVisibility(View.GONE);
			if (fragment.alternative.isChecked()) {
				fragment.showInputManager();
			}
		}
	}
}
