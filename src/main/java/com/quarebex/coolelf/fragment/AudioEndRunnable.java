/*
 * Stops the fragment's first_anim when playback ends; AudioListener posts it to the play view.
 */
package com.quarebex.coolelf.fragment;

class AudioEndRunnable implements Runnable {
	final AudioListener listener;

	AudioEndRunnable(AudioListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.clickListener.fragment.first_anim.stop();
	}
}
