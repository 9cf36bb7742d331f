/*
 * Reads the work from the extra, shows its title and voice length, and starts playback as soon as
 * setData runs; each tap on the play button calls play again with the same address. The listener
 * ties the button animation to playback: it starts when loading begins and stops on failure or
 * completion. Whatever is playing is stopped when the page is destroyed.
 */
package com.quarebex.coolelf.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.TextView;

import com.gauss.speex.encode.AudioLoader;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.InformInfo;
import com.quarebex.coolelf.utils.PublicUtils;

/**
 * Plays the voice of a work of the activities tab ("imageInfoWork", an InformInfo), as its page's
 * play button asks: on opening and again on each tap of the play button, with the button's
 * animation running while it plays.
 */
public class PlayRecordActivity extends BaseActivity {
	private InformInfo info;
	private AnimationDrawable anim;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_play_record);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		info = (InformInfo) getIntent().getSerializableExtra("imageInfoWork");
	}

	@Override
	public void init() {
		// AudioLoader is set up with the application context here, before play first calls
		// getInstance in setData.
		AudioLoader.init(getApplicationContext(), null);
		anim = (AnimationDrawable) findViewById(R.id.organisations_record_anim).getBackground();
		findViewById(R.id.organisations_record_play).setOnClickListener(this);
		if (info.content != null && !PublicUtils.isEmpty(info.content.img_title)) {
			((TextView) findViewById(R.id.organisations_record_title)).setText(info.content.img_title);
		}
		// The length is shown with ' after it: "12" shows as 12'.
		if (!PublicUtils.isEmpty(info.voice_time)) {
			((TextView) findViewById(R.id.organisations_record_time)).setText(info.voice_time + "'");
		}
	}

	@Override
	public void setData() {
		play();
	}

	private void play() {
		// A relative voice path gets the server host put in front; an address starting with "http"
		// is used as it is.
		String url = info.voice.startsWith("http") ? info.voice : "http://www.app-server.example" + info.voice;
		AudioLoader.getInstance().play(url, new AudioLoader.OnPlayStateListener() {
			@Override
			public void onInitStart(String url) {
				anim.start();
			}

			@Override
			public void onInitOk(String url) {
			}

			@Override
			public void onInitFailed(String url) {
				// A failed load stops the animation that onInitStart began and tells the user.
				anim.stop();
				showText("播放失败");
			}

			@Override
			public void onComPletion(String url) {
				anim.stop();
			}
		});
	}

	@Override
	public void onClick(int id) {
		if (id == R.id.organisations_record_play) {
			play();
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the current clip so it does not play on after the page has closed.
		AudioLoader.getInstance().stopCurrent();
	}
}
