/*
 * Hides the fragment's detail views when the photo view reports a tap; the tap coordinates are
 * ignored.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

/** 点击图片时隐藏详情界面 */
class ViewTapHideListener implements PhotoViewAttacher.OnViewTapListener
{	
	final ImageDetailFragment fragment;
	
	ViewTapHideListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onViewTap(View arg0, float arg1, float arg2)
	{
		fragment.goneView();
	}
}
