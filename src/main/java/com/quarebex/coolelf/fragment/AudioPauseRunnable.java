/*
 * Stops the fragment's first_anim when playback pauses, as posted by AudioListener.
 */
package com.quarebex.coolelf.fragment;

class AudioPauseRunnable implements Runnable {
	final AudioListener listener;

	AudioPauseRunnable(AudioListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.clickListener.fragment.first_anim.stop();
	}
}
