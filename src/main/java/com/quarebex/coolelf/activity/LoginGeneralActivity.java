/*
 * Shows the login entry screen, where the QQ and Sina Weibo buttons start a ShareSDK authorization
 * and the other buttons open the app's own login screen, open phone registration or close the
 * screen. When an authorization completes, the login source code and the platform user id are
 * saved in spUtile, and a NetSycTask named "otherLogin" starts with the platform's account data.
 * showSuccess treats its result as a LoginInfo, saves it to preferences, registers the user id as
 * the push alias and restarts MainActivity. ShareSDK is initialized on resume and before each
 * click, and stopped in onDestroy.
 */
package com.quarebex.coolelf.activity;

import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.LoginInfo;
import com.quarebex.coolelf.net.LoadingDialog;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import java.util.HashMap;

public class LoginGeneralActivity extends BaseActivity {

	/**
	 * Both are reset to empty on every resume, and the shown code writes them nowhere else.
	 */
	private String OtherLofinUid;
	private String OtherLoginFrom;

	/**
	 * Assigned only after a Sina authorization completes.
	 */
	private String name;
	private Tencent mTencent;
	private UserInfo mInfo;
	private Platform.ShareParams shareParams;
	private LoadingDialog loading;
	/**
	 * Static, so the instance built in init can be reached from other classes, and each run of
	 * init replaces it.
	 */
	public static QQAuth mQQAuth; // qq登录类
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_login_general);
	}

	@Override
	public void getIntentData(Bundle b) {

	}

	@Override
	public void init() {
		// Both QQ SDK objects use the same app id; the QQ button itself authorizes through
		// ShareSDK, not through these.
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mContext);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		actionBar.hide();
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.kujingling).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.cancle).setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared each time the screen comes back to the foreground.
		OtherLofinUid = "";
		OtherLoginFrom = "";
		ShareSDK.initSDK(mContext);

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	public void onClick(int viewId) {
		// Initialized again before any handling, in addition to onResume, so the platform lookups
		// in loginQQ and loginSina run on an initialized SDK.
		ShareSDK.initSDK(mContext);
		switch (viewId) {
		case R.id.cancle:
			finish();
			break;
		case R.id.qq:
			loginQQ();
			break;
		case R.id.sina:
			loginSina();
			break;
		case R.id.kujingling:
			goNext(LoginActivity.class);
			break;
		case R.id.login_register:
			goNext(RegisterPhoneActivity.class);
			break;

		default:
			break;
		}
	}

	private void loginQQ() {
		
		// A new dialog is made for every QQ attempt, before authorize(), so the callbacks can
		// dismiss it. They cancel the delayed show and check isShowing(), since they may run
		// before it.
		loading = new LoadingDialog(mContext);
		loading.setMessage("正在授权...");
		// Created on the UI thread, so showLoading runs there and the callbacks can cancel it
		// through the same handler.
		final Handler handler = new Handler();
		final Runnable showLoading = new Runnable() {
			@Override
			public void run() {
				loading.show();
			}
		};
		
		ShareSDK.initSDK(mContext);
		final Platform platform = ShareSDK.getPlatform(mContext, QQ.NAME);
		platform.SSOSetting(true);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable throwable) {
				// Each callback body is posted with runOnUiThread, so the dialog and the toast are
				// touched only on the UI thread, whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(showLoading);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						showText("授权失败");
					}
				});
			}

			@Override
			public void onComplete(final Platform plat, int action,
					HashMap<String, Object> res) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(showLoading);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						// "3" is both the stored source code and the first task argument for QQ,
						// and the uid is stored before the server call is made.
						spUtile.saveOtherLoginFrom("3");
						spUtile.saveOtherLoginUid(plat.getDb().getUserId());
						// Arguments, in order: source code, user id, nickname, icon URL, token,
						// expires-in as text, and the expiry time with the token secret appended
						// to it as one string.
						new NetSycTask(mContext, "otherLogin").execute("3",
								plat.getDb().getUserId(), plat.getDb()
										.get("nickname"), plat.getDb()
										.getUserIcon(),
								plat.getDb().getToken(), plat.getDb()
										.getExpiresIn() + "", plat.getDb()
										.getExpiresTime() + plat.getDb().getTokenSecret());
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(showLoading);
						if (loading.isShowing()) {
							loading.dismiss();
						}
					}
				});

			}
		});
		// The dialog appears only if authorization is still pending 500 ms later; a callback
		// arriving sooner removes the runnable, so the dialog never shows.
		handler.postDelayed(showLoading, 500);
		// Called only after the listener is set, so no callback is missed.
		platform.authorize();

	}

	/**
	 * Same flow as loginQQ but with source code "1", SSOSetting(false) and no loading dialog;
	 * cancelling does nothing.
	 */
	private void loginSina() {
		final Platform platform = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform plat, int action, Throwable throwable) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showText("授权失败");
					}
				});
			}

			@Override
			public void onComplete(final Platform plat, int action,
					HashMap<String, Object> res) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						spUtile.saveOtherLoginFrom("1");
						spUtile.saveOtherLoginUid(plat.getDb().getUserId());
						name = SinaWeibo.NAME;
						new NetSycTask(mContext, "otherLogin").execute("1",
								plat.getDb().getUserId(), plat.getDb()
										.get("nickname"), plat.getDb()
										.getUserIcon(),
								plat.getDb().getToken(), plat.getDb()
										.getExpiresIn() + "", plat.getDb()
										.getExpiresTime() + plat.getDb().getTokenSecret());
					}
				});
			}

			@Override
			public void onCancel(Platform plat, int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		});
		platform.authorize();
	}

	@Override
	public void showSuccess(Object result) {
		super.showSuccess(result);
		// The cast assumes every result reaching here is a LoginInfo; any other type throws
		// ClassCastException.
		LoginInfo user = (LoginInfo) result;
		spUtile.saveLogin(true);
		spUtile.saveUserName1(user.username);
		spUtile.saveInviCode(user.invitation_code);
		spUtile.saveUserName(user.mobile);
		// The user id becomes the push alias, with no tags.
		JPushInterface.setAliasAndTags(getApplicationContext(),
				user.id, null);
		spUtile.saveUserId(user.id);
		spUtile.saveUserInfo(user.json);
		// user_face comes back as a path, so the site root is prepended.
		application.user_face = "http://www.appsite.example"+ user.user_face;
		showText("登录成功");
		// Any running main screen is finished first, so the new MainActivity starts in its place.
		if (MainActivity.instance != null){
			MainActivity.instance.finish();
		}
		goNext(MainActivity.class);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, while mContext is still valid.
		ShareSDK.stopSDK(mContext);
		super.onDestroy();
	}

}
