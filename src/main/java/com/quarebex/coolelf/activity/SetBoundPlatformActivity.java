/*
 * Lets the user link or unlink Sina Weibo and Tencent Weibo accounts through ShareSDK, with one
 * label per platform showing its state. onResume starts the SDK and redraws both labels from
 * Platform.isValid(), and onPause stops it again. Tapping a label goes to checkLogin: an unlinked
 * platform is authorized behind a loading dialog, and SinaPlatformListner updates the label on the
 * UI thread when the result arrives; a linked platform is removed only after the user confirms.
 * The onlyBind flag, read from the intent or from saved state, closes the screen after a
 * successful bind, and startShare posts a recommendation text to a named platform.
 */
package com.quarebex.coolelf.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.quarebex.coolelf.BaseActivity;
import com.quarebex.coolelf.R;
import com.quarebex.coolelf.net.LoadingDialog;

import java.util.HashMap;

public class SetBoundPlatformActivity extends BaseActivity {
	private TextView sinaText ;
	private TextView tengText ;
	private Platform.ShareParams shareParams;
	private LoadingDialog loading ;
	// close the screen as soon as a binding succeeds
	private boolean onlyBind ;
	@Override
	public void loadXml() {
		setContentView(R.layout.activity_set_boundplatform);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// A restored instance takes the flag saved by onSaveInstanceState under the same "bind"
		// key; a fresh start reads the intent extra, which defaults to false.
		if(savedInstanceState!=null){
			onlyBind = savedInstanceState.getBoolean("bind");
		}else{ 
		onlyBind = getIntent().getBooleanExtra("bind", false);
		}
	}

	@Override
	public void init() {
		sinaText = (TextView) findViewById(R.id.shareperform_sina_freeze);
		sinaText.setOnClickListener(this);
		tengText = (TextView) findViewById(R.id.shareperform_tencent_freeze);
		tengText.setOnClickListener(this);
	}

	@Override
	public void setData() {

	}

	@Override
	public void onClick(int id) {
		Platform p = null ;
		switch(id){
		case R.id.shareperform_sina_freeze:
			p = ShareSDK.getPlatform(SetBoundPlatformActivity.this, SinaWeibo.NAME);
			break ;
		case R.id.shareperform_tencent_freeze:
			p = ShareSDK.getPlatform(SetBoundPlatformActivity.this, TencentWeibo.NAME);
			break ;
		}
		checkLogin(p);
	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		return false;
	}
	

	/**
	 * isValid() picks the branch: no valid account starts authorization, and an existing one leads
	 * to the unlink confirmation.
	 */
	private void checkLogin(final Platform p){
		if (!p.isValid()) { 
			// The listener is attached before authorize() so that it receives the result; its
			// callbacks post their work with runOnUiThread before they touch the views.
			p.setPlatformActionListener(new SinaPlatformListner());
			p.SSOSetting(false);
			p.authorize();
			// The dialog is kept in a field because the listener dismisses it on cancel, on
			// complete and on error.
			loading = new LoadingDialog(mContext);
			loading.setMessage("正在绑定请稍后...");
			loading.show();
		} else {
			showDlg(R.drawable.dialog_icon, "您确定解除绑定?", "确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							p.removeAccount();
							// The label is chosen by platform name, so any platform other than
							// Sina updates the Tencent label.
							if(SinaWeibo.NAME.equals(p.getName())){
								sinaText.setText("未绑定");
								sinaText.setBackgroundResource(R.drawable.slidermenu_set_bound_h);
							}else{
								tengText.setText("未绑定");
								tengText.setBackgroundResource(R.drawable.slidermenu_set_bound_h);
							}
						}
					}, "取消", null);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with initSDK in onResume, so the SDK is started again every time the screen comes
		// back to the front.
		ShareSDK.stopSDK(mContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShareSDK.initSDK(SetBoundPlatformActivity.this);
		// Both labels are rebuilt on every resume, so they follow account changes made while the
		// screen was in the background.
		Platform p = ShareSDK.getPlatform(SetBoundPlatformActivity.this, SinaWeibo.NAME);
		if(p.isValid()){
			sinaText.setText("已绑定");
			sinaText.setBackgroundResource(R.drawable.slidermenu_set_bound);
		}else{
			sinaText.setText("未绑定");
			sinaText.setBackgroundResource(R.drawable.slidermenu_set_bound_h);
		}
		
		if(ShareSDK.getPlatform(SetBoundPlatformActivity.this, TencentWeibo.NAME).isValid()){
			tengText.setText("已绑定");
			tengText.setBackgroundResource(R.drawable.slidermenu_set_bound);
		}else{
			tengText.setText("未绑定");
			tengText.setBackgroundResource(R.drawable.slidermenu_set_bound_h);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under "bind", the same key that getIntentData reads on restore.
		outState.putBoolean("bind", onlyBind);
	}
	


	/**
	 * The result is reported by the name passed in: a name other than the two Weibo platforms gets
	 * no message, and a cancel is ignored.
	 */
	public void startShare(final String name) {
		shareParams = new Platform.ShareParams();
		shareParams.text = "酷精灵是一款关于爱、关于孩子、关于艺术的APP,推荐你也用一下，安装完别忘了加我好友:"
				+ spUtile.getUserName()
				+ "下载地址： http://www.download.example";
		Platform p = ShareSDK.getPlatform(mContext, name);
		p.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform arg0,int errorCode, Throwable arg2) {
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
			public void onComplete(Platform arg0, int arg1,HashMap<String, Object> arg2) {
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
			public void onCancel(Platform arg0, int arg1) {
				
			}
		});
		p.share(shareParams);
	}


	/**
	 * Handles authorization results for both platforms; onComplete picks the label from the
	 * platform's name.
	 */
	public class SinaPlatformListner implements PlatformActionListener{

		@Override
		public void onCancel(Platform arg0, int arg1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loading.dismiss();
				}
			});
		}

		@Override
		public void onComplete(final Platform platform, int arg1,HashMap<String, Object> arg2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loading.dismiss();
					if(SinaWeibo.NAME.equals(platform.getName())){
						sinaText.setText("已绑定");
						sinaText.setBackgroundResource(R.drawable.slidermenu_set_bound);
					}else{
						tengText.setText("已绑定");
						tengText.setBackgroundResource(R.drawable.slidermenu_set_bound);
					}
					showText("绑定成功");
					// When the screen was opened only to bind, it closes right after the first
					// success.
					if(onlyBind){
						finish();
					}
				}
			});
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loading.dismiss();
					showText("绑定失败");
				}
			});
		}
		
	}

}
