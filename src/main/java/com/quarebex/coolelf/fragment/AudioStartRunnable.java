/*
 * Starts the looping animation when playback begins, via AudioListener.startAnim.
 */
package com.quarebex.coolelf.fragment;

class AudioStartRunnable implements Runnable {
	final AudioListener listener;

	AudioStartRunnable(AudioListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.startAnim();
	}
}
