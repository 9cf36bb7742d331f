/*
 * Hides the fragment's swipe hint when it is tapped.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 监听指示点击事件
* 
*/
class SwipeSignalClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	
	SwipeSignalClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		// isShown() is false when the hint or any ancestor is not visible, so a hint that is
		// already hidden is left alone.
		if (fragment.swipesingnal.isShown()) {
			fragment.swipesingnal.setVisibility(View.GONE);
		}
	}
}
