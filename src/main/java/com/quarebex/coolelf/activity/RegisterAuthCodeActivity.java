/*
 * Runs the verification-code step of registration. A once-per-second countdown locks the resend
 * control, and an SMSContent observer on the SMS content provider is given the code field.
 * NetSycTask sends "getVerifyCode" or "checkCode" requests, and showResult branches on which one
 * answered. The tick counter i and the timer are shared between the countdown task and the UI
 * thread.
 */
package com.quarebex.coolelf.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.reciever.SMSContent;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterAuthCodeActivity extends BaseActivity {
	private EditText auth_code;
	private String phone;
	private TextView retake;
	private TimerTask task;

	private Timer timer;
	/**
	 * Counts ticks of the current countdown and is reset to 0 when a countdown ends.
	 */
	private int i = 0;
	private Intent intent;
	private SMSContent content;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_authcode);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

		intent = getIntent();
		phone = intent.getStringExtra("phone");
	}

	@Override
	public void init() {
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		auth_code = (EditText) findViewById(R.id.input_auth_code);
		retake = (TextView) findViewById(R.id.retake);
		retake.setOnClickListener(this);
		findViewById(R.id.next_step).setOnClickListener(this);

		task = createCountdownTask();

		timer = new Timer(true);
		// The first countdown starts at once and ticks every second.
		timer.schedule(task, 0, 1000);
	}

	// A TimerTask can be scheduled only once, so every countdown needs a fresh one
	private TimerTask createCountdownTask() {
		return new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						// With i running from 0 to 180, the control shows 180 down to 0 over 181
						// ticks. On the next tick, with i at 181, the timer stops and the control
						// is re-enabled.
						if (i <= 180) {
							retake.setEnabled(false);
							retake.setPressed(true);
							retake.setTextColor(Color.RED);
							retake.setText(new Integer(180 - i).toString());
							i++;
						} else {
							// A cancelled Timer cannot schedule again, so showResult creates a new
							// Timer and task for each resend.
							timer.cancel();
							i = 0;
							retake.setTextColor(Color.WHITE);
							retake.setText("重新获取");
							retake.setEnabled(true);
							retake.setPressed(false);
						}
					}
				});
			}
		};
	}

	@Override
	public void setData() {
		// Observes the SMS provider and its descendants with auth_code, and is unregistered in
		// onDestroy.
		content = new SMSContent(this, new Handler(), auth_code);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.next_step:
			nextStep();
			break;
		case R.id.retake:
			retake();
			break;
		}
	}

	private void retake() {
		new NetSycTask(mContext, "getVerifyCode", false).execute(
				phone, "");
	}

	private void nextStep() {
		new NetSycTask(mContext, "checkCode").execute(phone,
				auth_code.getText().toString().trim());
	}

	@Override
	public boolean showResult(Object obj) {
		if ("getVerifyCode".equals(method)) {
			showText("等待获取验证码中...");
			timer = new Timer(true);
			task = createCountdownTask();
			// After a resend the countdown starts one second later instead of at once.
			timer.schedule(task, 1000, 1000);
		} else if ("checkCode".equals(method)) {
			// Saves the trimmed code and the phone number before moving on, and finish removes
			// this screen from the back stack.
			spUtile.saveAuthCode(auth_code.getText().toString().trim());
			spUtile.saveUserName(phone);
			goNext(RegisterCodeSettingActivity.class);
			finish();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(int item) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown and the SMS observer so no callbacks reach this screen after it is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
		if (content != null) {
			getContentResolver().unregisterContentObserver(content);
		}
		super.onDestroy();
	}
}
