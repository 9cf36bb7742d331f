/*
 * Plays a work's voice clip when its view is tapped. The fragment's audioLoader gets a fixed host
 * joined directly to imageInfo.voice, the tapped view, and a new AudioListener that reports
 * playback back to this listener's fragment.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarebex.coolelf.bean.SquareWorkInfo;
import com.quarebex.coolelf.fragment.SquareAdDeatailPagerSupport.SquareAdDetailFragment;

class AudioClickListener implements OnClickListener {
	final SquareAdDetailFragment fragment;
	private final SquareWorkInfo imageInfo;

	AudioClickListener(SquareAdDetailFragment fragment, SquareWorkInfo imageInfo) {
		this.fragment = fragment;
		this.imageInfo = imageInfo;
	}

	public void onClick(View v) {
		fragment.audioLoader.display("http://www.kidart.example" + this.imageInfo.voice, v, new AudioListener(this));
	}

}
