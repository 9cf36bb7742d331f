/*
 * Plays the work's voice clip through the fragment's audioLoader, building the address from a
 * fixed host plus item.voice and sending playback events to a new SquareSameVoicePlayListener.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

class SquareSameVoiceClickListener
  implements View.OnClickListener
{
  final SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment;

  SquareSameVoiceClickListener(SquareSameAgeDetailPagerSupport.SquareSameDetailFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    this.fragment.audioLoader.display("http://www.audio-host.example" + this.fragment.item.voice, v,
        new SquareSameVoicePlayListener(this));
  }
}
