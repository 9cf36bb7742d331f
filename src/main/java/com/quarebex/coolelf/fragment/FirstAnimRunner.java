package com.quarebex.coolelf.fragment;

import com.gauss.speex.encode.AudioLoader;

/**
 * Follows a work's voice played through AudioLoader.play on the detail page of the click listener
 * (controller): first_anim runs while the voice loads and plays, and stops when it ends or fails.
 * The changes are posted through the play view, so first_anim is only touched on the UI thread.
 */
class FirstAnimRunner implements AudioLoader.OnPlayStateListener {
	final VoiceClickListener controller;

	FirstAnimRunner(VoiceClickListener controller) {
		this.controller = controller;
	}

	@Override
	public void onInitStart(String url) {
		controller.fragment.play.post(new FirstAnimStartRunnable(this));
	}

	@Override
	public void onInitOk(String url) {
	}

	@Override
	public void onInitFailed(String url) {
		controller.fragment.play.post(new FirstAnimStopRunnable(this));
	}

	@Override
	public void onComPletion(String url) {
		// the last frame stays a moment after the voice ends
		controller.fragment.play.postDelayed(new FirstAnimStopDelayedRunnable(this), 300);
	}

	/** Loops first_anim until a stop runnable runs. */
	void startAnim() {
		controller.fragment.first_anim.start();
		controller.fragment.first_anim.setOneShot(false);
	}
}
