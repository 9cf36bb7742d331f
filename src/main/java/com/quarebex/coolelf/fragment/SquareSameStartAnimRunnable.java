/*
 * Calls startAnim on the held listener when run, so that the call can be queued.
 */
package com.quarebex.coolelf.fragment;

class SquareSameStartAnimRunnable
  implements Runnable
{
  final SquareSameVoicePlayListener outer;

  SquareSameStartAnimRunnable(SquareSameVoicePlayListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    this.outer.startAnim();
  }
}
