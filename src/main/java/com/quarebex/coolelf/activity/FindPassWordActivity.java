/*
 * Sets a new password for a phone number and then signs the user straight in. nextStep checks the
 * two fields and sends resetPassword. When that succeeds, showSuccess sends a login with the same
 * phone and password, and the login reply is saved to preferences before MainActivity opens. The
 * phone comes from the intent and is used by both requests.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.LoginInfo;
import com.quarebex.coolelf.utils.PublicUtils;

public class FindPassWordActivity extends BaseActivity {
	private EditText pass_F;
	private EditText pass_T;
	private String phone;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_passwordsetting);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	public void init() {
		findViewById(R.id.next_step).setOnClickListener(this);
		pass_F = ((EditText) findViewById(R.id.code_setting_input));
		pass_T = ((EditText) findViewById(R.id.code_setting_input_too));
	}

	@Override
	public void setData() {

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.next_step:// 下一步
			nextStep(pass_F.getText().toString().trim(), pass_T.getText()
					.toString().trim());
			break;

		}
	}

	private void nextStep(String pass_F, String pass_T) {
		// The checks run in order: the first field must have at least six characters (e.g. "12345"
		// fails), the second must be filled, and both must match. Only a match sends the request.
		if (PublicUtils.isEmpty(pass_F) || pass_F.length() < 6) {

			showText("密码输入至少六位");

		} else {
			if (PublicUtils.isEmpty(pass_T)) {
				showText("再次输入相同的密码");
			} else if (pass_F.equals(pass_T)) {
				PublicUtils.log("phone:" + phone);
				new NetSycTask(mContext, "resetPassword").execute(phone, pass_F);
			}

			else {
				showText("两次填写密码不一致");
			}
		}
	}

	@Override
	public void showSuccess(Object contents) {
		if (method.equals("resetPassword")) {
			// The password is read from the field again and trimmed as in nextStep; the two
			// trailing arguments are empty strings.
			new NetSycTask(mContext, "login").execute(phone,
					pass_F.getText().toString().trim(), "", "");
		} else if (method.equals("login")) {
			LoginInfo result = (LoginInfo) contents;

			// Saves the login reply before navigating, and finish removes this screen so back does
			// not return to it.
			spUtile.saveLogin(true);
			spUtile.saveUserName1(result.username);
			spUtile.saveUserName(phone);
			spUtile.savePassword(pass_F.getText().toString().trim());
			spUtile.saveUserId(result.id);

			spUtile.saveUserInfo(result.json);
			showText("登录成功");
			goNext(MainActivity.class);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
