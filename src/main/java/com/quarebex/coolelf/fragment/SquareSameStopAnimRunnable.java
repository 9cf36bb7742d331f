/*
 * When run, stops the fragment's first_anim, which it reaches through the held listener's outer
 * object.
 */
package com.quarebex.coolelf.fragment;

class SquareSameStopAnimRunnable
  implements Runnable
{
  final SquareSameVoicePlayListener outer;

  SquareSameStopAnimRunnable(SquareSameVoicePlayListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    this.outer.outer.fragment.first_anim.stop();
  }
}
