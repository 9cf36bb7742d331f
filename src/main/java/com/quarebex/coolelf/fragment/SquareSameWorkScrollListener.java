/*
 * Scroll listener for the same-age works list. Every scroll event resets the loading labels to the
 * same load-more wording that SquareSameAgeRefreshListener sets. Scroll-state changes pass the
 * check below only when the view's id matches the list's inner refreshable view.
 */
package com.quarebex.coolelf.fragment;

import android.widget.AbsListView;

import com.quarebex.coolelf.view.InputListView;

class SquareSameWorkScrollListener
  implements AbsListView.OnScrollListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameWorkScrollListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // The id comparison limits this branch to the inner list wrapped by sameWorkListView; events
    // from any other view skip it.
    if (view.getId() == ((InputListView)this.fragment.sameWorkListView.getRefreshableView()).getId())
    {
      ((InputListView)this.fragment.sameWorkListView.getRefreshableView()).getFirstVisiblePosition();
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Labels are rewritten on every scroll event. The load-more text is therefore already in place
    // before the first pull, matching onRefresh.
    this.fragment.sameWorkListView.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
    this.fragment.sameWorkListView.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
    this.fragment.sameWorkListView.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");
  }
}
