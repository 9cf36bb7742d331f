/*
 * Changes the user's password. set_pass checks the three trimmed fields against each other and
 * against the password stored in spUtile. If every check passes, it sends an "editPassword"
 * request through NetSycTask. On success, showSuccess saves the new password and closes the
 * screen.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.utils.PublicUtils;

public class SetPasswordActivity extends BaseActivity {
	private EditText set_pass_old;
	private EditText set_pass_new;
	private EditText set_psss_sure;
	private String pass_old;
	private String pass_new;
	private String pass_sure;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_set_password);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		
	}

	@Override
	public void init() {
		set_pass_old = (EditText) findViewById(R.id.input_cur_password);
		set_pass_new = (EditText) findViewById(R.id.input_new_password);
		set_psss_sure = (EditText) findViewById(R.id.reinput_new_password);
		findViewById(R.id.reset_over).setOnClickListener(this);
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(int id) {
		switch(id){
		case R.id.reset_over:
			set_pass();
			break ;
		}
	}

	
	/**
	 * The checks run in order and only the first failure is shown. For example, a correct old
	 * password with a five-character new one stops at the length rule, while "abcdef" (6) passes
	 * it and a 21-character one fails it.
	 */
	private void set_pass() {
		pass_old = set_pass_old.getText().toString().trim();
		pass_new = set_pass_new.getText().toString().trim();
		pass_sure = set_psss_sure.getText().toString().trim();
		if(PublicUtils.isEmpty(pass_old)){
			showText("还未输入当期密码");
		}else if(!spUtile.getPassword().equals(pass_old)){
			showText("当前密码输入错误");
		}else if(PublicUtils.isEmpty(pass_new)){
			showText("还未输入新密码");
		}else if(pass_new.length()<6 || pass_new.length()>20){
			showText("密码长度限于6到20个字符");
		}else if(!pass_new.equals(pass_sure)){
			showText("两次输入新密码不一致");
		}else{
			// The arguments go in the order user id, new password, old password.
			new NetSycTask(mContext,"editPassword").execute(spUtile.getUserId(),pass_new ,pass_old);
		}
	}
	
	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		// the local check of the next change compares with the new password
		spUtile.savePassword(pass_new);
		finish(); 
	}
	
	
	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
