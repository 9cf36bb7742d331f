/*
 * Posted by VoicePlayListener when playback starts. It calls startAnim() on the UI thread.
 */
package com.quarebex.coolelf.fragment;

class StartAnimRunnable implements Runnable {
	final VoicePlayListener playListener;
	StartAnimRunnable(VoicePlayListener playListener) {
		this.playListener = playListener;
	}
	@Override
	public void run() {
		playListener.startAnim();
	}
}
