package com.quarebex.coolelf.fragment;

class SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$1
  implements Runnable
{
  final SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer;

  SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$1(SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    // Runs on the play view's thread when onDisplayingStart posts it.
    this.outer.startAnim();
  }
}
