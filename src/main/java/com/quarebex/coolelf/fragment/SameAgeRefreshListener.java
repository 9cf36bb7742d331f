/*
 * When the same-work list is pulled up, it sets the list's loading labels and then asks the
 * fragment to fetch more same-age children through getSameAgeChildList().
 */
package com.quarebex.coolelf.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;
import android.widget.ListView;


/**
* 上拉加载更多
* 
*/
class SameAgeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final SquareDetailFragment fragment;
	
	SameAgeRefreshListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The three labels are re-applied on every refresh, before getSameAgeChildList() is
		// called. They use the same text that SameWorkScrollListener sets.
		fragment.sameWorkListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");// 刷新时
		fragment.sameWorkListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		fragment.sameWorkListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");// 上拉达到一定距离时，显示的提示

		fragment.getSameAgeChildList();
	}
}
