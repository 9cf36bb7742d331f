/*
 * Lets a user start registration by phone number or sign in through Sina Weibo, Tencent Weibo or
 * QQ. The phone path checks the typed number, then chains two NetSycTask requests, checkTelEmail
 * and then getVerifyCode, through showResult before handing the number to
 * RegisterAuthCodeActivity. Each social login authorizes through ShareSDK, stores the login source
 * and user id in spUtile, then sends an otherLogin request. showSuccess saves the LoginInfo reply
 * to that request and opens MainActivity. ShareSDK is initialised in onResume and stopped in
 * onDestroy.
 */
package com.quarebex.coolelf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.bean.LoginInfo;
import com.quarebex.coolelf.net.LoadingDialog;
import com.quarebex.coolelf.utils.PublicUtils;

import java.util.HashMap;

public class RegisterPhoneActivity extends BaseActivity {
	/**
	 * Number prefilled from the SIM line. It stays null when none is found, and each next-step tap
	 * overwrites it with the field's text.
	 */
	private String phone;
	/**
	 * The checked number set by checkPhoneNum; both requests and the next screen receive this
	 * value.
	 */
	private String phoneNumber;
	private EditText phoneNum;
	/**
	 * Built afresh by each startShare call.
	 */
	private Platform.ShareParams shareParams;
	/**
	 * Dialog for the current QQ or Tencent Weibo authorization. Each attempt replaces it, and both
	 * the delayed show and the listener callbacks read this field.
	 */
	private LoadingDialog loading;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_register_inputphone);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// A null manager or a null line number leaves phone null, so init leaves the input field
		// empty.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && tm.getLine1Number() != null) {
			phone = tm.getLine1Number().trim();
		}// 获取电话号码
		// Only a 14-character value is cut; any other length, such as a bare 11-digit number, is
		// kept as it is.
		if (phone != null && phone.length() == 14) {
			phone = phone.substring(3);// 去除前面的 +86标识符
		}
	}

	@Override
	public void init() {
		phoneNum = (EditText) findViewById(R.id.phone_register_phonenum);
		if (phone != null) {
			phoneNum.setText(phone);
		}
		findViewById(R.id.next_step).setOnClickListener(this);
		findViewById(R.id.sina).setOnClickListener(this);
		findViewById(R.id.tencent).setOnClickListener(this);
		findViewById(R.id.qq).setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Initialises ShareSDK on every resume, which pairs with stopSDK in onDestroy.
		ShareSDK.initSDK(mContext);
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.next_step:
			phone = phoneNum.getText().toString().trim();
			nextStep(phone);
			break;
		case R.id.qq:
			loginQQ();
			break;
		case R.id.sina:
			loginSina();
			break;
		case R.id.tencent:
			loginTencent();
			break;
		}
	}

	private void nextStep(String phone) {
		// checkPhoneNum must run first because it sets phoneNumber, the value the request sends.
		if (checkPhoneNum()) {
			new NetSycTask(mContext, "checkTelEmail", true).execute(phoneNumber,
					"");
		}
	}

	private boolean checkPhoneNum() {
		// Only emptiness and length are checked. Eleven characters pass unchanged, and fourteen
		// pass with the first three dropped, so a 14-character value keeps its last 11. Any other
		// length shows an error toast and returns false.
		phoneNumber = phoneNum.getText().toString().trim();
		if (PublicUtils.isEmpty(phoneNumber)) {
			showText("请输入手机号");
			return false;
		}
		if (phoneNumber.length() != 11) {
			if (phoneNumber.length() != 14) {
				showText("请输入正确的手机号");
				return false;
			} else if (phoneNumber.length() == 14) {
				phoneNumber = phoneNumber.substring(3);
			}
		}
		return true;
	}

	/**
	 * The dialog appears 500 ms after authorize(). Each callback cancels that delayed show and
	 * dismisses the dialog only if it is already showing.
	 */
	private void loginTencent() {
		loading = new LoadingDialog(mContext);
		loading.setMessage("正在授权...");
		final Handler handler = new Handler();
		final Runnable showLoading = new Runnable() {
			@Override
			public void run() {
				loading.show();
			}
		};
		ShareSDK.initSDK(mContext);
		final Platform p = ShareSDK.getPlatform(mContext, TencentWeibo.NAME);
		p.SSOSetting(false);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int errorCode,
					Throwable throwable) {
				// The listener is called back by ShareSDK, so each branch hops to the UI thread
				// through runOnUiThread before it touches the dialog or shows a toast.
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
			public void onComplete(final Platform platform, int action,
					HashMap<String, Object> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(showLoading);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						// Tencent Weibo logins are recorded with source "2", Sina with "1" and QQ
						// with "3". The same code is the first argument of otherLogin.
						spUtile.saveOtherLoginFrom("2");
						spUtile.saveOtherLoginUid(platform.getDb().getUserId());
						// Sends seven values: source, user id, nickname, icon, token, and
						// expires-in as text. The seventh is the expiry time with the token secret
						// appended directly to it.
						new NetSycTask(mContext, "otherLogin").execute("2",
								platform.getDb().getUserId(),
								platform.getDb().get("nickname"),
								platform.getDb().getUserIcon(),
								platform.getDb().getToken(), (platform.getDb()
										.getExpiresIn() + ""), (platform
										.getDb().getExpiresTime() + "")
										+ platform.getDb().getTokenSecret());
					}

				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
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
		// The show is scheduled before authorize() so that an early callback can cancel it. The
		// Handler was created on the UI thread, so the show runs there.
		handler.postDelayed(showLoading, 500);
		p.authorize();
	}

	/**
	 * Same flow as loginTencent, but with the QQ platform, source "3" and SSOSetting(true).
	 */
	private void loginQQ() {
		loading = new LoadingDialog(mContext);
		loading.setMessage("正在授权...");
		final Handler handler = new Handler();
		final Runnable showLoading = new Runnable() {
			@Override
			public void run() {
				loading.show();
			}
		};
		ShareSDK.initSDK(mContext);
		final Platform p = ShareSDK.getPlatform(mContext, QQ.NAME);
		p.SSOSetting(true);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int errorCode,
					Throwable throwable) {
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
			public void onComplete(final Platform platform, int action,
					HashMap<String, Object> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handler.removeCallbacks(showLoading);
						if (loading.isShowing()) {
							loading.dismiss();
						}
						spUtile.saveOtherLoginFrom("3");
						spUtile.saveOtherLoginUid(platform.getDb().getUserId());
						new NetSycTask(mContext, "otherLogin").execute("3",
								platform.getDb().getUserId(),
								platform.getDb().get("nickname"),
								platform.getDb().getUserIcon(),
								platform.getDb().getToken(), (platform.getDb()
										.getExpiresIn() + ""), (platform
										.getDb().getExpiresTime() + "")
										+ platform.getDb().getTokenSecret());
					}

				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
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
		handler.postDelayed(showLoading, 500);
		p.authorize();
	}

	/**
	 * Sina Weibo login with source "1". Unlike the other two logins it shows no loading dialog and
	 * does not call initSDK itself, and a cancel does nothing.
	 */
	private void loginSina() {
		Platform p = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
		p.SSOSetting(false);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int errorCode, Throwable throwable) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showText("授权失败");
					}

				});
			}

			@Override
			public void onComplete(final Platform platform, int action,
					HashMap<String, Object> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						spUtile.saveOtherLoginFrom("1");
						spUtile.saveOtherLoginUid(platform.getDb().getUserId());
						new NetSycTask(mContext, "otherLogin").execute("1",
								platform.getDb().getUserId(),
								platform.getDb().get("nickname"),
								platform.getDb().getUserIcon(),
								platform.getDb().getToken(), (platform.getDb()
										.getExpiresIn() + ""), (platform
										.getDb().getExpiresTime() + "")
										+ platform.getDb().getTokenSecret());
					}

				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		});
		p.authorize();
	}

	@Override
	public boolean showResult(Object result) {
		// Branches on the inherited method field. A finished checkTelEmail starts getVerifyCode
		// for the same number, and a finished getVerifyCode opens RegisterAuthCodeActivity with
		// the number under "phone" and closes this screen. The result object is not read, and
		// false is returned in every case.
		if ("checkTelEmail".equals(method)) {
			new NetSycTask(mContext, "getVerifyCode", false).execute(phoneNumber, "");
		} else if ("getVerifyCode".equals(method)) {
			showText("等待获取验证码中...");
			Intent intent = new Intent(this, RegisterAuthCodeActivity.class);
			intent.putExtra("phone", phoneNumber);
			startActivity(intent);
			this.finish();
		}
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
		super.showSuccess(contents);
		// Only the otherLogin reply is handled here, and its contents must then be a LoginInfo.
		if ("otherLogin".equals(method)) {
			LoginInfo loginInfo = (LoginInfo) contents;
			spUtile.saveLogin(true);
			spUtile.saveUserName1(loginInfo.username);
			spUtile.saveInviCode(loginInfo.invitation_code);
			// Uses the returned user id as the push alias and passes null tags.
			JPushInterface.setAliasAndTags(getApplicationContext(),
					loginInfo.id, null);
			spUtile.saveUserId(loginInfo.id);
			spUtile.saveUserInfo(loginInfo.json);
			showText("登录成功");
			goNext(MainActivity.class);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Stopped before super.onDestroy, matching the initSDK call in onResume.
		ShareSDK.stopSDK(mContext);
		super.onDestroy();
	}

	/**
	 * Shares a fixed text containing the stored user name, plus a remote image path, to the named
	 * platform. Only Sina Weibo and Tencent Weibo get a result toast; other platform names finish
	 * silently, and a cancel does nothing.
	 */
	public void startShare(final String name) {
		shareParams = new Platform.ShareParams();
		shareParams.imagePath = "http://www.app-site.example/UploadsAd/535607ad9432a.png";
		shareParams.text = "酷精灵是一款关于爱、关于孩子、关于艺术的APP,推荐你也用一下，安装完别忘了加我好友:"
				+ spUtile.getUserName() + "下载地址： "
				+ "http://www.app-site.example";
		final Platform p = ShareSDK.getPlatform(mContext, name);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int errorCode,
					Throwable throwable) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SinaWeibo.NAME.equals(name)) {
							showText("新浪微博发送失败 ");
						} else if (TencentWeibo.NAME.equals(name)) {
							showText("腾讯微博发送失败 ");
						}
					}
				});
			}

			@Override
			public void onComplete(final Platform platform, int action,
					HashMap<String, Object> data) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (SinaWeibo.NAME.equals(name)) {
							showText("新浪微博发送成功 ");
						} else if (TencentWeibo.NAME.equals(name)) {
							showText("腾讯微博发送成功 ");
						}
					}

				});
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
		p.share(shareParams);
	}

}
