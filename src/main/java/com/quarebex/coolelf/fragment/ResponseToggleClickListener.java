/*
 * On a click, leaves reply mode by restoring text input, then closes whatever covers the input:
 * the emoji panel and shadow if the panel is shown, otherwise the keyboard.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/** 回复模式点击响应 */
class ResponseToggleClickListener implements View.OnClickListener
{
	final ImageDetailFragment fragment;
	
	ResponseToggleClickListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v)
	{
		// 判断response是不是显示状态
		if (fragment.isResponsing) 
		{
			fragment.TextDescribe();
			fragment.isResponsing = false;
		}
		
		if (fragment.addFaceToolView.isShown()) 
		{
			fragment.addFaceToolView.setVisibility(View.GONE);
			fragment.shadow.setVisibility(View.GONE);
		} 
		else 
		{
			fragment.hideInputManager(fragment.mContext);
		}
	}
}
