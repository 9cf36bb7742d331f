/*
 * Runnable that starts the voice animation through the play listener. It is posted while audio is
 * preparing.
 */
package com.quarebex.coolelf.activity;

class AuthorWorkStartAnimOnPreparingRunnable
        implements Runnable
{
    final AuthorWorkVoicePlayListener outer;

    AuthorWorkStartAnimOnPreparingRunnable(AuthorWorkVoicePlayListener outer) {
        this.outer = outer;
    }

    public void run()
    {
      this.outer.startAnim();
    }
}
