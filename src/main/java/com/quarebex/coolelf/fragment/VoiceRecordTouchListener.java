/*
 * Drives press-to-record voice comments: pressing starts the recording and its animation, and
 * releasing stops both. The comment is sent only if the press lasted more than two seconds, and a
 * cancelled gesture stops recording without sending.
 */
package com.quarebex.coolelf.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.quarebex.coolelf.fragment.AlbumImageDetailFragmentSupport.ImageDetailFragment;

class VoiceRecordTouchListener implements View.OnTouchListener
{
	/**
	 * Press start time in milliseconds, set on ACTION_DOWN.
	 */
	private long curVoiceTime;
	final ImageDetailFragment fragment;
	
	VoiceRecordTouchListener(ImageDetailFragment fragment)
	{
		this.fragment = fragment;
	}
    
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			curVoiceTime = System.currentTimeMillis();
			fragment.content_describe.setText("松开结束");
			fragment.img.setVisibility(View.VISIBLE);
			fragment.anim.start();
			fragment.startRecord();
			break;
		case MotionEvent.ACTION_UP:
			fragment.anim.stop();
			fragment.img.setVisibility(View.GONE);
			fragment.stopRecord();
			fragment.content_describe.setText("");
			long currentTime = System.currentTimeMillis();
			// A press of 2000 ms or less shows a warning instead of sending, while 2001 ms sends.
			if ((currentTime - curVoiceTime) <= 2000) {
				fragment.showText("录音时间至少需要两秒");
			} else {
				fragment.Send_Comment();
			}

			fragment.content_describe.clearFocus();
			break;
		case MotionEvent.ACTION_CANCEL:
			fragment.anim.stop();
			fragment.img.setVisibility(View.GONE);
			fragment.stopRecord();
			fragment.content_describe.setText("");
			fragment.content_describe.clearFocus();
			break;
		}	
		// Returning true consumes the gesture, so the later moves and the release also reach this
		// listener.
		return true;
	}
}
