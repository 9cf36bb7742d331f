package com.quarebex.coolelf.fragment;

import android.view.View;

import com.gauss.speex.encode.AudioPlayListener;

/**
 * None of these callbacks touch the animation directly. Each one posts its work to the play view,
 * so starts and stops all run on that view's thread.
 */
class SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1
  implements AudioPlayListener
{
  final SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15 outer;

  SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1(SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15 outer)
  {
    this.outer = outer;
  }

  @Override
  public void onDisplayingStart(long curTime, long totalTime, View view)
  {
    this.outer.fragment.play.post(new SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$1(this));
  }

  @Override
  public void onDisplayingPause(long curTime, long totalTime, View view)
  {
    this.outer.fragment.play.post(new SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$2(this));
  }

  @Override
  public void onDisplayingEnd(long curTime, long totalTime, View view)
  {
    this.outer.fragment.play.post(new SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$3(this));
  }

  @Override
  public void onDisplayPreparing(View view)
  {
    this.outer.fragment.play.post(new SquareSameAgeDetailPagerSupport$SquareSameDetailFragment$15$1$4(this));
  }

  public void startAnim()
  {
    this.outer.fragment.first_anim.start();
    // setOneShot(false) keeps the frame animation looping until a pause or end callback stops it.
    this.outer.fragment.first_anim.setOneShot(false);
  }
}
