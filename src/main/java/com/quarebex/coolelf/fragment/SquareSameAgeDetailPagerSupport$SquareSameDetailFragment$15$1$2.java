package com.quarebex.coolelf.fragment;

class SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$2
  implements Runnable
{
  final SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer;

  SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$2(SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1 outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    // Posted on pause; it stops the animation, and its loop setting stays as it was.
    this.outer.outer.fragment.first_anim.stop();
  }
}
