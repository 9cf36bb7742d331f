/*
 * Plays the work's voice clip when tapped, giving the audio loader a new play listener on each
 * click to drive the speaker animation.
 */
package com.quarebex.coolelf.activity;

import android.view.View;

class AuthorWorkVoiceClickListener
        implements View.OnClickListener
{
    final AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment;

    AuthorWorkVoiceClickListener(AuthorWorkDetailPagerFragment.AuthorWorkDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
      // The item's voice value is appended to a fixed host prefix, so it is expected to be a path
      // on that host.
      this.fragment.audioLoader.display("http://www.media-host.example" + this.fragment.item.voice, v,
              new AuthorWorkVoicePlayListener(this));
    }
}
