/*
 * Listens for the last-item-visible event of the same-work list but takes no action when it fires.
 */
package com.quarebex.coolelf.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 同龄人作品列表滑到最后一项时不做处理
* 
*/
class SameWorkLastItemListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final SquareDetailFragment fragment;
	
	SameWorkLastItemListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	/**
	 * Empty body: reaching the last item starts no load here.
	 */
	@Override
	public void onLastItemVisible() {
	}
}
