/*
 * Handles a pull on the fragment's sameWorkListView by first setting the loading layout's
 * refreshing, pull and release labels and then asking the fragment to reload through
 * getSameAgeChildList.
 */
package com.quarebex.coolelf.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarebex.coolelf.view.InputListView;

class SquareSameAgeRefreshListener implements
		PullToRefreshBase.OnRefreshListener<InputListView> {
	final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

	SquareSameAgeRefreshListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<InputListView> refreshView) {
		// The labels are set again on every pull, and before the reload call, so they are in place
		// before the list reload starts.
		this.fragment.sameWorkListView.getLoadingLayoutProxy()
				.setRefreshingLabel("正在加载");
		this.fragment.sameWorkListView.getLoadingLayoutProxy().setPullLabel(
				"上拉加载更多");
		this.fragment.sameWorkListView.getLoadingLayoutProxy().setReleaseLabel(
				"释放开始加载");
		this.fragment.getSameAgeChildList();
	}
}
