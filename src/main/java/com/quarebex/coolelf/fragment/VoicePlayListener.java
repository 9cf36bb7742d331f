/*
 * Turns playback events from the audio loader into animation changes on the fragment's first_anim.
 * Preparing and start post a runnable that calls startAnim(), while pause and end post one that
 * stops the animation. Every change is posted through play.post, so the animation is only touched
 * on the UI thread. The runnables reach the fragment through this listener's clickListener.
 */
package com.quarebex.coolelf.fragment;

import android.view.View;

import com.gauss.speex.encode.AudioPlayListener;

/**
* 声音播放状态监听回调
* 
*/
class VoicePlayListener implements AudioPlayListener {
	final VoiceClickListener clickListener;
	VoicePlayListener(VoiceClickListener clickListener) {
		this.clickListener = clickListener;
	}
	@Override
	public void onDisplayingStart(long curTime, long totalTime, View view) {
		clickListener.fragment.play.post(new StartAnimRunnable(this));
	}
	@Override
	public void onDisplayingPause(long curTime, long totalTime, View view) {
		clickListener.fragment.play.post(new StopAnimRunnable(this));
	}
	@Override
	public void onDisplayingEnd(long curTime, long totalTime, View view) {
		clickListener.fragment.play.post(new StopAnimOnEndRunnable(this));
	}
	@Override
	public void onDisplayPreparing(View view) {
		clickListener.fragment.play.post(new StartAnimOnPreparingRunnable(this));
	}
	
	public void startAnim(){
		clickListener.fragment.first_anim.start();
		// setOneShot(false) is applied after start(), so the animation keeps looping until a stop
		// runnable calls stop().
		clickListener.fragment.first_anim.setOneShot(false);
	}
	
}
