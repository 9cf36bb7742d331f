/*
 * Listener that pull-to-refresh calls when the last row of the same-age list becomes visible. Its
 * callback body is empty, so reaching the end starts no load from here.
 */
package com.quarebex.coolelf.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SquareSameWorkLastItemListener
  implements PullToRefreshBase.OnLastItemVisibleListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameWorkLastItemListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onLastItemVisible()
  {
  }
}
