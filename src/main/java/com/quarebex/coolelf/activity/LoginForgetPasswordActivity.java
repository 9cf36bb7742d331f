/*
 * First step of password recovery: pre-fills the phone field from the device's line number, checks
 * that the entered number is exactly 11 characters, and requests a verification code. On success
 * it opens LoginForgetPassword1Activity with that number.
 */
package com.quarebex.coolelf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

public class LoginForgetPasswordActivity extends BaseActivity {

	@Override
	public boolean onOptionsItemSelected(int itemId) {

		return false;
	}

	private EditText phone_num;
	private String phone;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_login_forget_pass1);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {


		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// getLine1Number may return null. A longer number keeps its last 11 characters, so a
		// 14-character form drops its first 3 characters.
		phone = tm.getLine1Number();
		if (phone != null && phone.trim().length() > 11)
			phone = phone.trim().substring(phone.trim().length() - 11);

	}

	@Override
	public void init() {
		phone_num = (EditText) findViewById(R.id.phone_num);

		// Numbers shorter than 3 characters are not pre-filled.
		if (phone != null && phone.toString().length() >= 3)
			phone_num.setText(phone);
		findViewById(R.id.next_step).setOnClickListener(this);

	}

	@Override
	public void setData() {

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.next_step:
			if (checkPhoneNum())
				getVerifyCode();
			break;

		}
	}

	private boolean checkPhoneNum() {
		boolean flag = false;
		phone = phone_num.getText().toString().trim();
		if (PublicUtils.isEmpty(phone))
			showText("请输入手机号");

		else
			for (int i = 0; i < 1;) {
				if (phone.length() != 11) {
					showText("请输入正确的手机号");
					break;
				} else {
					flag = true;
					i++;
				}
			}
		return flag;
	}

	private void getVerifyCode() {
		new NetSycTask(mContext, "getVerifyCode").execute(phone, "1");
	}

	@Override
	public boolean showResult(Object result) {
		if ("getVerifyCode".equals(method)) {
			showText("验证码已发送");
			Intent intent = new Intent(this,
					LoginForgetPassword1Activity.class);
			intent.putExtra("phone", phone);
			startActivity(intent);
			finish();
		}
		return true;
	}
}
