package com.quarebex.coolelf.fragment;

class SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$3
  implements Runnable
{
  final SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer;

  SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$3(SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    // Posted at playback end; it performs the same stop as the pause callback.
    this.outer.outer.fragment.first_anim.stop();
  }
}
