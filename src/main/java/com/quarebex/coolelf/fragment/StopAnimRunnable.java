/*
 * Posted by VoicePlayListener when playback pauses. It stops the fragment's first_anim on the UI
 * thread.
 */
package com.quarebex.coolelf.fragment;

class StopAnimRunnable implements Runnable {
	final VoicePlayListener playListener;
	StopAnimRunnable(VoicePlayListener playListener) {
		this.playListener = playListener;
	}
	@Override
	public void run() {
		playListener.clickListener.fragment.first_anim.stop();
	}
}
