/*
 * Second step of password recovery: takes the phone number from the "phone" extra, then lets the
 * user type the SMS code or have it filled in, and submits it. A Timer drives a countdown on the
 * "retake" button, which stays disabled until the countdown ends; a successful resend starts a new
 * countdown. setData registers an SMSContent observer on the SMS content URI and hands it the code
 * field. onDestroy cancels the timer and unregisters the observer. A successful "find_pass" opens
 * FindPassWordActivity with the same phone number.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.reciever.SMSContent;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LoginForgetPassword1Activity extends BaseActivity {
	private EditText auth_code;
	private String phone;

	@Override
	public boolean onOptionsItemSelected(int itemId) {

		return false;
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_password_find);

	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
	}

	@Override
	public void init() {

		auth_code = (EditText) findViewById(R.id.input_auth_code);

		retake = (TextView) findViewById(R.id.retake);

		retake.setOnClickListener(this);
		findViewById(R.id.next_step).setOnClickListener(this);
		// The first countdown starts at once on entry, because the code was already requested on
		// the previous screen.
		task = createCountdownTask();
		timer = new Timer(true);
		timer.schedule(task, 0, 1000);

	}

	// A TimerTask can be scheduled only once, so each countdown needs a new one
	private TimerTask createCountdownTask() {
		return new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Ticks run on the UI thread so the button can be changed. i counts ticks,
						// so the label runs from 180 at i=0 down to 0 at i=180. The next tick, at
						// i=181, stops the timer, resets i and re-enables the button.
						if (i <= 180) {
							retake.setEnabled(false);
							retake.setPressed(true);
							retake.setTextColor(0xffff0000);
							retake.setText(Integer.valueOf(180 - i).toString());
							i++;
						} else {
							timer.cancel();
							i = 0;
							retake.setTextColor(0xffffffff);
							retake.setText("重新获取");
							retake.setEnabled(true);
							retake.setPressed(false);
						}
					}
				});
			}
		};
	}

	
	private TimerTask task;
	private Timer timer;
	private TextView retake;
	/**
	 * Tick counter shared by every countdown task; it is reset to 0 when a countdown ends.
	 */
	private int i = 0;
	private SMSContent content;

	@Override
	public void setData() {
		content = new SMSContent(this, new Handler(), auth_code);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.retake:
			retake();
			break;
		case R.id.next_step:
			nextStep();
			break;
		}
	}

	private void retake() {
		new NetSycTask(mContext, "getVerifyCode", false).execute(phone, "1");
	}

	private void nextStep() {
		if (PublicUtils.isEmpty(auth_code.getText().toString())) {
			showText("请输入验证码");
		} else {
			new NetSycTask(mContext, "find_pass").execute(phone, auth_code
					.getText().toString().trim(), "1");
		}
	}

	/**
	 * After a resend, the new countdown starts after one second instead of at once.
	 */
	@Override
	public boolean showResult(Object result) {
		if ("getVerifyCode".equals(method)) {
			showText("验证码已发送...");
			task = createCountdownTask();
			timer = new Timer(true);
			timer.schedule(task, 1000, 1000);
		} else if ("find_pass".equals(method)) {
			Intent intent = new Intent(this,
					FindPassWordActivity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			finish();
		}

		return true;
	}

}
