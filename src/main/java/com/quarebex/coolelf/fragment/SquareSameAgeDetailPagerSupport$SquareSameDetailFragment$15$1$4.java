package com.quarebex.coolelf.fragment;

class SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$4
  implements Runnable
{
  final SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer;

  SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$4(SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    // Posted while preparing, so the animation is already running before playback starts.
    this.outer.startAnim();
  }
}
