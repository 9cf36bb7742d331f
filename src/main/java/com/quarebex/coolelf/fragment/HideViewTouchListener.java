/*
 * On any touch, asks the fragment to hide its detail views, and returns false so the touched view
 * still receives the event.
 */
package com.quarebex.coolelf.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/** 点击消失详情界面 */
class HideViewTouchListener implements View.OnTouchListener
{
	final ImageDetailFragment fragment;
	
	HideViewTouchListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		fragment.goneView();
		return false;
	}
}
