/*
 * Plays the current item's voice clip. The item's voice path is appended to a fixed host, and the
 * result goes to the fragment's audioLoader along with the tapped view and a new
 * VoicePlayListener.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.quarebex.coolelf.fragment.SquareDetailPagerSupport.SquareDetailFragment;

/**
* 播放声音监听事件
* 
*/
class VoiceClickListener implements View.OnClickListener {
	final SquareDetailFragment fragment;
	VoiceClickListener(SquareDetailFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.audioLoader.display("http://www.media-host.example"+fragment.item.voice, v, new VoicePlayListener(this));
	}
}
