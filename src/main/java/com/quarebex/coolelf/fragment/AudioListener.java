/*
 * Turns the playback callbacks for one clip into animation changes on the fragment. Each callback
 * posts a runnable to the fragment's play view, so View.post runs the start or stop on the UI
 * thread rather than on the caller's thread. Preparing and start both start first_anim; pause and
 * end stop it.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.gauss.speex.encode.AudioPlayListener;

class AudioListener implements AudioPlayListener {
	final AudioClickListener clickListener;

	AudioListener(AudioClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void onDisplayingStart(long curTime, long totalTime, View imageView) {
		clickListener.fragment.play.post(new AudioStartRunnable(this));
	}

	public void onDisplayingPause(long curTime, long totalTime, View imageView) {
		clickListener.fragment.play.post(new AudioPauseRunnable(this));
	}

	public void onDisplayingEnd(long curTime, long totalTime, View imageView) {

		clickListener.fragment.play.post(new AudioEndRunnable(this));
	}

	public void onDisplayPreparing(View imageView) {

		clickListener.fragment.play.post(new AudioPreparingRunnable(this));
	}

	public void startAnim() {
		clickListener.fragment.first_anim.start();
		clickListener.fragment.first_anim.setOneShot(false);
	}

}
