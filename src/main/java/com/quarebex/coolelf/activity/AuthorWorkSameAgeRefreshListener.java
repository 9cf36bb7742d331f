/*
 * Handles a pull-to-refresh on the same-work list: it sets the three loading labels, then asks the
 * fragment to load the same-age child list.
 */
package com.quarebex.coolelf.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quarebex.coolelf.view.InputListView;

class AuthorWorkSameAgeRefreshListener
        implements PullToRefreshBase.OnRefreshListener<InputListView>
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkSameAgeRefreshListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onRefresh(PullToRefreshBase<InputListView> refreshView)
    {
      // The labels are reset on each refresh before loading begins; the scroll listener sets the
      // same three strings on every scroll.
      this.fragment.sameWorkListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");//刷新时
      this.fragment.sameWorkListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");//刚上拉时
      this.fragment.sameWorkListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");//上拉达到一定距离时

      this.fragment.getSameAgeChildList();
    }
}
