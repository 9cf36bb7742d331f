/*
 * On a touch, hides the emoji panel and clears the face-visible flag. If the emoji toggle was
 * checked it is unchecked; otherwise the shadow overlay is shown when it is not already on screen.
 */
package com.quarebex.coolelf.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/**触摸时隐藏表情面板,并显示遮罩层*/
class FaceToolTouchListener implements View.OnTouchListener
{
	final ImageDetailFragment fragment;
	FaceToolTouchListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		fragment.isVisbilityFace = false;
		fragment.addFaceToolView.setVisibility(View.GONE);
		if (fragment.alternative_emojicon.isChecked()) {
			fragment.alternative_emojicon.setChecked(false);
		}
		else if(!fragment.shadow.isShown())// 如果没有开启遮罩层
		{
			fragment.shadow.setVisibility(View.VISIBLE);
		}
			
		// Returning false lets the view handle the touch as well.
		return false;
	}
}
