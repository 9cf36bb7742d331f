/*
 * Starts the looping animation while the clip is still preparing, via AudioListener.startAnim.
 */
package com.quarebex.coolelf.fragment;

class AudioPreparingRunnable implements Runnable {
	final AudioListener listener;

	AudioPreparingRunnable(AudioListener listener) {
		this.listener = listener;
	}

	public void run() {
		listener.startAnim();
	}
}
