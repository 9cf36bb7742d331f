/*
 * Login screen: the login button checks that account and password are non-empty, then starts a
 * "login" NetSycTask. The reply comes back through showSuccess, which branches on the inherited
 * method name. A successful login stores the session through spUtile and records the avatar URL on
 * the application. It then closes any running MainActivity and opens a fresh one. The other
 * buttons open registration or password recovery, or close the screen.
 */
package com.quarebex.coolelf.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.meg7.widget.CircleImageView;
import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.LoginInfo;
import com.quarebex.coolelf.bean.UserInfo;
import com.quarebex.coolelf.net.LoadingDialog;
import com.quarebex.coolelf.utils.PublicUtils;

public class LoginActivity extends BaseActivity {

	private EditText login_account;
	private EditText login_password;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {

		return false;
	}

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_login);

	}

	private UserInfo userinfo;

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		// The action bar and click routing come from BaseActivity; the listeners registered here
		// are dispatched back through onClick(int).
		actionBar.hide();

		login_account = (EditText) findViewById(R.id.login_account);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.login_forget_pass).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	private LoadingDialog loading;
	private TextView nakeName;
	private CircleImageView nakePhoto;

	@Override
	public void setData() {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.login:
			login();
			break;
		case R.id.login_register:
			goNext(RegisterPhoneActivity.class);
			break;
		case R.id.login_forget_pass:
			goNext(LoginForgetPasswordActivity.class);
			break;

		case R.id.cancle:
			finish();
			break;
		}
	}


	/**
	 * Both fields are trimmed first, so input made only of spaces counts as empty. The account is
	 * checked before the password, so only one prompt shows at a time. The two empty strings after
	 * account and password fill the task's remaining arguments.
	 */
	private void login() {

		String password = login_password.getText().toString().trim();

		String account = login_account.getText().toString().trim();

		if (PublicUtils.isEmpty(account)){
			showText("请输入手机号");
		}

		else if (PublicUtils.isEmpty(password)){
			showText("请输入密码");
		}
		else{
			new NetSycTask(mContext, "login").execute(account, password, "", "");
		}


	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		// The login result is a LoginInfo. Its user_face is a server-relative path, so the server
		// base address is prepended before it is kept on the application.
		if ("login".equals(method)) {
			LoginInfo result = (LoginInfo) contents;
			// Closing the existing MainActivity first leaves a single MainActivity on the stack
			// once goNext opens the new one.
			if (MainActivity.instance != null) {
				MainActivity.instance.finish();
			}
			spUtile.saveLogin(true);
			spUtile.saveUserName1(result.username);
			spUtile.saveInviCode(result.invitation_code);
			spUtile.savePassword(login_password.getText().toString());
			spUtile.saveUserId(result.id);
			application.user_face = "http://www.app-server.example" + result.user_face;
			spUtile.saveUserInfo(result.json);
			showText("登录成功");
			goNext(MainActivity.class);
			finish();

		} else if ("getUser".equals(method)) {
			userinfo = (UserInfo) contents;
			application.saveLocalJson("USER_INFO_JSON", userinfo);
			nakeName.setText(userinfo.username);
			spUtile.saveUserName(userinfo.mobile);
			if (!PublicUtils.isEmpty(userinfo.user_face)) {
				BitmapLoadCallBack<ImageView> callback = new DefaultBitmapLoadCallBack<ImageView>() {
					@Override
					public void onLoadStarted(ImageView container, String uri,
							BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					@Override
					public void onLoadCompleted(ImageView container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						super.onLoadCompleted(container, uri, bitmap, config, from);
						application.bitmap = bitmap;
					}
				};
				application.user_face = "http://www.app-server.example" + userinfo.user_face;
				bitmapUtils.display(nakePhoto, "http://www.app-server.example" + userinfo.user_face, callback);
			}
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

}
