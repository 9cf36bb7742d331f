/*
 * Stops first_anim, reached through the listener's outer object and its fragment, when this task
 * runs.
 */
package com.quarebex.coolelf.fragment;

class SquareSameStopAnimOnEndRunnable
  implements Runnable
{
  final SquareSameVoicePlayListener outer;

  SquareSameStopAnimOnEndRunnable(SquareSameVoicePlayListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    this.outer.outer.fragment.first_anim.stop();
  }
}
