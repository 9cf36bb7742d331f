/*
 * Receives broadcasts with the "ImageDetailFragment" action and moves the fragment's image pager
 * to the page given in the curItem extra; other actions are ignored.
 */
package com.quarebex.coolelf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

class ImageChangeReceiver extends BroadcastReceiver
{
	final ImageDetailFragment fragment;
	
	ImageChangeReceiver(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		/*监听ImageDetailFragment广播，切换到指定的图片*/
		if(intent.getAction().equals("ImageDetailFragment"))
		{
			// A missing extra falls back to page 0.
			int curItem = intent.getIntExtra("curItem", 0);
			fragment.imageViewPager.setCurrentItem(curItem);
		}	
	}
}
