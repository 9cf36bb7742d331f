/*
 * Runnable posted when playback starts; it calls the play listener's startAnim.
 */
package com.quarebex.coolelf.activity;

class AuthorWorkStartAnimRunnable
        implements Runnable
{
    final AuthorWorkVoicePlayListener outer;

    AuthorWorkStartAnimRunnable(AuthorWorkVoicePlayListener outer) {
        this.outer = outer;
    }

    public void run()
    {
      this.outer.startAnim();
    }
}
