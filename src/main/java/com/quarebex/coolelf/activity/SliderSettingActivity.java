/*
 * A settings screen with a do-not-disturb switch that stops or resumes JPush, entries that open
 * other settings screens, a cache-clear action and a logout. Cache clearing runs on a worker
 * thread and reports back through the handler, which updates the size label on the main thread.
 * onResume starts ShareSDK and colours the Sina and Tencent icons by whether each platform is
 * authorized, and onPause stops the SDK again. Logout removes both platform accounts, resets the
 * login state and clears locally kept data before finishing.
 */
package com.quarebex.coolelf.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.db.DBUtil;
import com.quarebex.coolelf.net.LoadingDialog;
import com.quarebex.coolelf.utils.CacheUtil;

/**
 * 设置页面
 */
public class SliderSettingActivity extends BaseActivity {
	private CheckBox bother_check;
	private View sina, tencent;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update
	 * views. A what value of 1 means the clear worked, and any other value is reported as a
	 * failure.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showText("清理缓存成功");
				loadingDialog.close();
				// Recomputes the size after clearing so the label shows what remains.
				cacheSize.setText(cacheutil
						.CalculateCacheSize(mContext));
			} else {
				loadingDialog.close();
				showText("清理缓存失败");
			}
		}
	};
	private CacheUtil cacheutil;
	private TextView cacheSize;
	private LoadingDialog loadingDialog;

	@Override
	public void loadXml() {
		setContentView(R.layout.activity_slider_setting);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		cacheutil = new CacheUtil();
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.setMessage("正在清理缓存");
		bother_check = (CheckBox) findViewById(R.id.home_set_bother_mode);
		findViewById(R.id.home_setting_share).setOnClickListener(this);
		findViewById(R.id.home_setting_shareperform).setOnClickListener(this);
		findViewById(R.id.home_setting_clearCache).setOnClickListener(this);
		cacheSize = (TextView) findViewById(R.id.cacheSize);
		findViewById(R.id.home_setting_security).setOnClickListener(this);
		findViewById(R.id.home_setting_about).setOnClickListener(this);
		findViewById(R.id.home_setting_reback).setOnClickListener(this);
		findViewById(R.id.home_setting_exit).setOnClickListener(this);
		sina = findViewById(R.id.home_setting_sina_icon);
		tencent = findViewById(R.id.home_setting_tencent_icon);
	}

	@Override
	public void setData() {
		bother_check.setChecked(spUtile.isSlinceMode());
		bother_check
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						bother_check.setChecked(isChecked);
						if (isChecked) {
							spUtile.setSlinceMode(true);
							// Turning the mode on stops JPush delivery. Turning it off initializes
							// JPush again, sets the alias to the user id and resumes push.
							JPushInterface.stopPush(mContext);
							showText("开启勿扰模式");
						} else {
							spUtile.setSlinceMode(false);
							JPushInterface.init(mContext);
							JPushInterface.setAlias(mContext,
									spUtile.getUserId(), null);
							JPushInterface.resumePush(mContext);
							showText("关闭勿扰模式");
						}
					}
				});
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case R.id.home_setting_share:// 分享设置
			goNext(SetShareModeActivity.class);
			break;
		case R.id.home_setting_shareperform:// 分享平台绑定
			goNext(SetBoundPlatformActivity.class);
			break;
		case R.id.home_setting_clearCache:// 清理缓存
			isClearCache();
			break;
		case R.id.home_setting_security:// 设置密码
			goNext(SetPasswordActivity.class);
			break;
		case R.id.home_setting_about:// 关于
			goNext(SetAboutActivity.class);
			break;
		case R.id.home_setting_reback:// 意见反馈
			goNext(SliderRebackActivity.class);
			break;
		case R.id.home_setting_exit:
			showDlg(R.drawable.dialog_icon, "您确定退出登录?", "确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The running main screen is finished before a new one is started, so
							// only one remains.
							if (MainActivity.instance != null) {
								MainActivity.instance.finish();
							}
							goNext(MainActivity.class);
							// 取消第三方登录授权
							Platform sina = ShareSDK.getPlatform(mContext,
									SinaWeibo.NAME);
							sina.removeAccount();
							Platform tc = ShareSDK.getPlatform(mContext,
									TencentWeibo.NAME);
							tc.removeAccount();
							spUtile.saveLogin(false);
							spUtile.saveNextLogin(true);
							// pushes stop reaching this phone, and the login choice opens over the
							// new main screen
							JPushInterface.setAlias(mContext, "", null);
							isShowLogin();
							// 清除本地所有数据
							// 将所有的应用数据清空
							application.childListData = null;
							application.albumListData = null;
							application.saveLocalJson(
									"ALBUM_LIST_JSON", null);
							application.saveLocalJson(
									"CHILD_LIST_JSON", null);
							DBUtil.deletAllImageInfo();
							application.friendListData = null;
							spUtile.saveUserId("");
							spUtile.saveDefultChild("");
							mContext.finish();
							application.saveLocalJson(
									"CHILD_LIST_JSON", null);
							application.saveLocalJson(
									"ALBUM_LIST_JSON", null);
						}
					}, "取消", null);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initSDK must come before the getPlatform calls below. Because onPause stops the SDK,
		// every resume has to start it again.
		ShareSDK.initSDK(this);
		cacheSize.setText(cacheutil
				.CalculateCacheSize(mContext));
		Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		// isValid tells whether the platform is authorized; an authorized platform shows the
		// highlighted icon.
		if (sina.isValid()) {
			this.sina.setBackgroundResource(R.drawable.sina_h);
		} else {
			this.sina.setBackgroundResource(R.drawable.sina);
		}

		Platform tencent = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		if (tencent.isValid()) {
			this.tencent.setBackgroundResource(R.drawable.tencent_h);
		} else {
			this.tencent.setBackgroundResource(R.drawable.tencent);
		}
	}

	/**
	 * 清理缓存
	 */
	private void isClearCache() {
		showDlg(R.drawable.dialog_icon, "确定清除缓存？", "清除",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						loadingDialog.show();
						// Clearing runs off the main thread so the loading dialog keeps drawing,
						// and the result comes back as a Message.
						new Thread() {
							@Override
							public void run() {
								Message msg = new Message();
								try {
									CacheUtil.clearAppCache();
									msg.what = 1;
								} catch (Exception e) {
									e.printStackTrace();
									// Any exception becomes a what value of -1, which the handler
									// reports as a failure.
									msg.what = -1;
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
				}, "取消", null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ShareSDK.stopSDK(this); // 停止第三方平台
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
}
