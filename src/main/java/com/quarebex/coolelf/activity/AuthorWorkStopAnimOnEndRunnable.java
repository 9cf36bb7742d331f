/*
 * Runnable posted when playback ends; it stops the fragment's first_anim, which it reaches through
 * the play and click listeners.
 */
package com.quarebex.coolelf.activity;

class AuthorWorkStopAnimOnEndRunnable
        implements Runnable
{
    final AuthorWorkVoicePlayListener outer;

    AuthorWorkStopAnimOnEndRunnable(AuthorWorkVoicePlayListener outer) {
        this.outer = outer;
    }

    public void run()
    {
      this.outer.outer.fragment.first_anim.stop();
    }
}
