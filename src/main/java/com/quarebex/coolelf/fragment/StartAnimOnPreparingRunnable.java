/*
 * Posted by VoicePlayListener when audio is preparing. It calls startAnim() on the UI thread of
 * the play view.
 */
package com.quarebex.coolelf.fragment;

class StartAnimOnPreparingRunnable implements Runnable {
	final VoicePlayListener playListener;
	StartAnimOnPreparingRunnable(VoicePlayListener playListener) {
		this.playListener = playListener;
	}
	@Override
	public void run() {
		playListener.startAnim();
	}
}
