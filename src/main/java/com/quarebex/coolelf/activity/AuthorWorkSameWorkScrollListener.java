/*
 * Scroll listener for the same-work list. It reapplies the three loading labels on every scroll
 * event. On a scroll state change, it reads the first visible position only when the event comes
 * from that list's own view.
 */
package com.quarebex.coolelf.activity;

import android.widget.AbsListView;


class AuthorWorkSameWorkScrollListener
        implements AbsListView.OnScrollListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkSameWorkScrollListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
      // Comparing view ids keeps events from any other list that uses this listener out of the
      // branch.
      if (view.getId() == this.fragment.sameWorkListView.getRefreshableView().getId()) {
        int lVisibleItem = this.fragment.sameWorkListView.getRefreshableView().getFirstVisiblePosition();
      }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // onScroll fires repeatedly while the list moves, so these labels are set again many times
        // per gesture.
        this.fragment.sameWorkListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");//刷新时
        this.fragment.sameWorkListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");//刚上拉时
        this.fragment.sameWorkListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
    }
}
