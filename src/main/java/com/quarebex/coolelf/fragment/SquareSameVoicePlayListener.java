/*
 * Receives playback events for a voice clip and posts a runnable for each one to the fragment's
 * play view, so the work runs on that view's thread; all four events go through the same path.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.gauss.speex.encode.AudioPlayListener;

class SquareSameVoicePlayListener
  implements AudioPlayListener
{
  final SquareSameVoiceClickListener outer;

  SquareSameVoicePlayListener(SquareSameVoiceClickListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void onDisplayingStart(long curTime, long totalTime, View view)
  {
    this.outer.fragment.play.post(new SquareSameStartAnimRunnable(this));
  }

  @Override
  public void onDisplayingPause(long curTime, long totalTime, View view)
  {
    this.outer.fragment.play.post(new SquareSameStopAnimRunnable(this));
  }

  @Override
  public void onDisplayingEnd(long curTime, long totalTime, View view)
  {
    this.outer.fragment.play.post(new SquareSameStopAnimOnEndRunnable(this));
  }

  @Override
  public void onDisplayPreparing(View view)
  {
    this.outer.fragment.play.post(new SquareSameStartAnimOnPreparingRunnable(this));
  }

  /**
   * Starts first_anim and then turns one-shot off, so the animation keeps looping.
   */
  public void startAnim()
  {
    this.outer.fragment.first_anim.start();
    this.outer.fragment.first_anim.setOneShot(false);
  }
}
