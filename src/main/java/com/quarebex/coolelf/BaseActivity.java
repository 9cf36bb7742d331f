package com.quarebex.coolelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.gauss.speex.encode.AudioLoader;
import com.lidroid.xutils.BitmapUtils;
import com.quarebex.coolelf.activity.LoginGeneralActivity;
import com.quarebex.coolelf.net.NetTask;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.DialogHelper;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

/**
 * Base of the app's screens: onCreate runs loadXml, getIntentData, init and setData in that order;
 * clicks on registered views reach onClick(int id); NetSycTask answers reach showResult,
 * showSuccess, showNoData and showErrorText, with method naming the request.
 */
public abstract class BaseActivity extends SherlockFragmentActivity implements
		View.OnClickListener, NetTask.Screen {
	/** Set false before super.onCreate for a screen without an action bar. */
	protected boolean useActionBar = true;
	protected ActionBar actionBar;
	/** The screen's open question, if any. */
	protected AlertDialog alert;
	public Activity mContext;
	public IApplication application;
	public SharedPreferencesUtil spUtile;
	public BitmapUtils bitmapUtils;
	/** The voice player the screens' play buttons use. */
	public AudioLoader audioLoader = AudioLoader.getInstance();
	protected LayoutInflater inflater;
	/** Name of the request whose answer is being shown. */
	public String method;

	public abstract void loadXml();

	public abstract void getIntentData(Bundle savedInstanceState);

	public abstract void init();

	public abstract void setData();

	public abstract void onClick(int id);

	public abstract boolean onOptionsItemSelected(int itemId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		application = (IApplication) getApplication();
		spUtile = SharedPreferencesUtil.getinstance(this);
		bitmapUtils = BitmapHelp.getBitmapUtils(this);
		inflater = LayoutInflater.from(this);
		if (useActionBar) {
			actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		loadXml();
		getIntentData(savedInstanceState);
		init();
		setData();
	}

	@Override
	public void onClick(View v) {
		onClick(v.getId());
	}

	/** The action bar's home button closes the screen; other items go to onOptionsItemSelected(int). */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return onOptionsItemSelected(item.getItemId());
	}

	public void showText(String text) {
		showText(this, text);
	}

	static void showText(Context context, String text) {
		if (text != null && text.length() > 0) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void showDlg(int icon, String message, String positive,
			DialogInterface.OnClickListener onPositive, String negative,
			DialogInterface.OnClickListener onNegative) {
		DialogHelper.showDlg(this, icon, message, positive, onPositive, negative, onNegative);
	}

	/** A titled list of choices; a tap hands the item's index to onItem and closes the list. */
	public void showDlgItems(String title, int icon, String[] items, DialogInterface.OnClickListener onItem) {
		alert = new AlertDialog.Builder(this).setTitle(title).setIcon(icon).setItems(items, onItem).show();
	}

	public void goNext(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/** True, with the login choice opened, when nobody is logged in. */
	public boolean isShowLogin() {
		return isShowLogin(this);
	}

	static boolean isShowLogin(Context context) {
		if (SharedPreferencesUtil.getinstance(context).isLogin()) {
			return false;
		}
		context.startActivity(loginIntent(context));
		return true;
	}

	/** Opens activity.LoginGeneralActivity, the login choice. */
	public static Intent loginIntent(Context context) {
		return new Intent(context, LoginGeneralActivity.class);
	}

	@Override
	public boolean showResult(Object result) {
		return false;
	}

	@Override
	public void showSuccess(Object contents) {
	}

	@Override
	public void showNoData() {
		showNoData((String) null);
	}

	public void showNoData(String text) {
		showText(text);
	}

	@Override
	public void showErrorText(String errorStr) {
		showText(errorStr);
	}

	/** Calls the ItotemNetLib method named method with the strings given to execute. */
	public class NetSycTask extends NetTask {
		public NetSycTask(Context context, String method) {
			this(context, method, true);
		}

		public NetSycTask(Context context, String method, boolean showDialog) {
			super(context, method, showDialog, BaseActivity.this);
		}

		@Override
		protected void onPostExecute(Object result) {
			BaseActivity.this.method = method;
			super.onPostExecute(result);
		}
	}
}
