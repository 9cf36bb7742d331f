/*
 * Handles a click by asking the owning image-detail fragment to cancel the broadcast of one image
 * for the current user.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

/** 取消广播点击事件*/
class CancelBroadcastClickListener implements View.OnClickListener
{	
	final ImageDetailFragment fragment;
    /**
     * The image whose id is passed on every click; it is fixed at construction.
     */
    private final ImageInfo imageInfo;
    
	CancelBroadcastClickListener(ImageDetailFragment fragment, ImageInfo imageInfo)
	{
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}
	
	@Override
	public void onClick(View v)
	{
		fragment.cancleBroadcast(fragment.spUtile.getUserId(), imageInfo.id);
	}
}
