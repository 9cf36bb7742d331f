package com.quarebex.coolelf.activity;

import android.view.View;

import com.gauss.speex.encode.AudioPlayListener;

/**
 * Playback listener for the work's voice clip. Every callback posts a Runnable to the play view,
 * so first_anim is only touched on that view's UI thread.
 */
class AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1
        implements AudioPlayListener
{
    final AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13 outer;

    AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1(AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13 outer) {
        this.outer = outer;
    }

    public void onDisplayingStart(long curTime, long totalTime, View view)
    {
      this.outer.fragment.play.post(new AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$1(this));
    }

    public void onDisplayingPause(long curTime, long totalTime, View view)
    {
      this.outer.fragment.play.post(new AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$2(this));
    }

    public void onDisplayingEnd(long curTime, long totalTime, View view)
    {
      this.outer.fragment.play.post(new AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$3(this));
    }

    public void onDisplayPreparing(View view)
    {
      this.outer.fragment.play.post(new AuthorWorkDetailPagerFragment$AuthorWorkDetailFragment$13$1$4(this));
    }

    /**
     * setOneShot(false) makes the animation loop until a pause or end callback stops it.
     */
    public void startAnim() {
      this.outer.fragment.first_anim.start();
      this.outer.fragment.first_anim.setOneShot(false);
    }
}
