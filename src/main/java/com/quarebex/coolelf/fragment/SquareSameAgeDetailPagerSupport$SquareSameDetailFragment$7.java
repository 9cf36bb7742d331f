package com.quarebex.coolelf.fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$7
  implements PullToRefreshBase.OnLastItemVisibleListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$7(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onLastItemVisible()
  {
  }
}
