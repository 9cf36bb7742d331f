/*
 * Posted by VoicePlayListener when playback ends. It stops the fragment's first_anim on the UI
 * thread.
 */
package com.quarebex.coolelf.fragment;

class StopAnimOnEndRunnable implements Runnable {
	final VoicePlayListener playListener;
	StopAnimOnEndRunnable(VoicePlayListener playListener) {
		this.playListener = playListener;
	}
	@Override
	public void run() {
		playListener.clickListener.fragment.first_anim.stop();
	}
}
