/*
 * Maps audio playback events onto the fragment's first_anim: preparing and start begin the
 * animation, while pause and end stop it. Each callback posts a runnable to the play view instead
 * of touching the animation directly, so the animation changes on that view's UI thread.
 */
package com.quarebex.coolelf.activity;

import android.view.View;

import com.gauss.speex.encode.AudioPlayListener;

class AuthorWorkVoicePlayListener
        implements AudioPlayListener
{
    final AuthorWorkVoiceClickListener outer;

    AuthorWorkVoicePlayListener(AuthorWorkVoiceClickListener outer) {
        this.outer = outer;
    }

    public void onDisplayingStart(long curTime, long totalTime, View view)
    {
      this.outer.fragment.play.post(new AuthorWorkStartAnimRunnable(this));
    }

    public void onDisplayingPause(long curTime, long totalTime, View view)
    {
      this.outer.fragment.play.post(new AuthorWorkStopAnimRunnable(this));
    }

    public void onDisplayingEnd(long curTime, long totalTime, View view)
    {
      this.outer.fragment.play.post(new AuthorWorkStopAnimOnEndRunnable(this));
    }

    public void onDisplayPreparing(View view)
    {
      this.outer.fragment.play.post(new AuthorWorkStartAnimOnPreparingRunnable(this));
    }

    /**
     * Used by both start runnables.
     */
    public void startAnim() {
      this.outer.fragment.first_anim.start();
      // With setOneShot(false), the frame animation loops until a stop runnable runs. It is called
      // after start, so looping is set again on each start.
      this.outer.fragment.first_anim.setOneShot(false);
    }
}
