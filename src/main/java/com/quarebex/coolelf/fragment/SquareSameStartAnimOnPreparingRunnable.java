/*
 * Runnable that defers the held listener's startAnim call until a thread or queue runs it.
 */
package com.quarebex.coolelf.fragment;

class SquareSameStartAnimOnPreparingRunnable
  implements Runnable
{
  final SquareSameVoicePlayListener outer;

  SquareSameStartAnimOnPreparingRunnable(SquareSameVoicePlayListener outer)
  {
    this.outer = outer;
  }

  @Override
  public void run()
  {
    this.outer.startAnim();
  }
}
