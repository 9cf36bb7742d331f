/*
 * Watches scrolling of the same-work list. On each onScroll callback it re-applies the pull-up
 * loading labels and hides the swipe hint once the last row is on screen.
 */
package com.quarebex.coolelf.fragment;

import android.widget.AbsListView;

import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 同龄人作品列表的滚动监听
* 
*/
class SameWorkScrollListener implements AbsListView.OnScrollListener {
	final SquareDetailFragment fragment;
	
	SameWorkScrollListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (view.getId() == fragment.sameWorkListView.getRefreshableView().getId()) {
			int top = fragment.sameWorkListView.getRefreshableView().getFirstVisiblePosition(); // 获取ListView第一个显示在ListView上面的列表项 
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// These labels are set on every onScroll call, not only when the listener is attached. The
		// text matches SameAgeRefreshListener's labels.
		fragment.sameWorkListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
		fragment.sameWorkListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		fragment.sameWorkListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示
		// The last row in view hides the swipe hint.
		if (totalItemCount - (firstVisibleItem + visibleItemCount) < 1) {
			// Example: with 20 items, the first visible at 15 and 5 visible, 20-(15+5)=0 is below
			// 1, so the hint is hidden. With 4 visible the gap is 1 and the hint stays. Nothing in
			// this listener shows the hint again.
			fragment.swipesingnal.setVisibility(android.view.View.GONE);
		}
	}
}
