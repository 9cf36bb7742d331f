/*
 * Runnable posted when playback pauses; it reaches the fragment through the listener chain and
 * stops first_anim.
 */
package com.quarebex.coolelf.activity;

class AuthorWorkStopAnimRunnable
        implements Runnable
{
    final AuthorWorkVoicePlayListener outer;

    AuthorWorkStopAnimRunnable(AuthorWorkVoicePlayListener outer) {
        this.outer = outer;
    }

    public void run()
    {
      this.outer.outer.fragment.first_anim.stop();
    }
}
