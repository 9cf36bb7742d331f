/*
 * First step of account setup: checks the nickname and the password typed twice, stores both in
 * spUtile, and opens RegisterChildAddInfo. It finishes itself, so Back does not return here.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

public class RegisterCodeSettingActivity extends BaseActivity{
	
	private EditText user_name,pass_F,pass_T;
	
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_passwordsetting);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		
	}

	@Override
	public void init() {
		findViewById(R.id.next_step).setOnClickListener(this);
		user_name = (EditText) findViewById(R.id.user_name);
		user_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Warns on each change once the trimmed nickname passes 14 characters, but neither
				// truncates the text nor blocks nextStep.
				if(user_name.getText().toString().trim().length()>14){
					showText("昵称最多14个字");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		pass_F = (EditText) findViewById(R.id.code_setting_input);
		pass_T = (EditText) findViewById(R.id.code_setting_input_too);
	}

	@Override
	public void setData() {
		
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.next_step:
			nextStep(user_name.getText().toString().trim(),pass_F.getText().toString().trim(),pass_T.getText().toString().trim());
			break;

		default:
			break;
		}
	}
	private void nextStep(String user_name,String pass_F,String pass_T) {
		// Checks run in order: nickname, first password length at least 6, second password
		// present, then equality. Only the first failure is shown; for example, "abc12" fails the
		// length check.
		if(PublicUtils.isEmpty(user_name)){
			showText("起一个昵称吧");
		}else if(PublicUtils.isEmpty(pass_F)||pass_F.length()<6){
			showText("密码输入至少六位");
		}else if(PublicUtils.isEmpty(pass_T)){
			showText("再次输入相同的密码");
		}else{
			if(pass_F.equals(pass_T)){
				// These values are read back when RegisterChildAddInfo builds the register
				// request.
				spUtile.savePassword(pass_F);
				spUtile.saveUserNameRegister(user_name);
				goNext(RegisterChildAddInfo.class);
				finish();
			}else{
				showText("两次填写密码不一致");
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

}
