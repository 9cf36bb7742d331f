package com.quarebex.coolelf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.gauss.speex.encode.AudioLoader;
import com.lidroid.xutils.BitmapUtils;
import com.quarebex.coolelf.net.NetTask;
import com.quarebex.coolelf.utils.BitmapHelp;
import com.quarebex.coolelf.utils.DialogHelper;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

/**
 * Base of the app's fragments, with the life cycle and request answers of BaseActivity:
 * onCreateView runs loadXml (which sets disPlayView), getIntentData, init and setData.
 */
public abstract class BaseFragment extends SherlockFragment implements View.OnClickListener,
		NetTask.Screen {
	public SherlockFragmentActivity mContext;
	public IApplication application;
	public SharedPreferencesUtil spUtile;
	public BitmapUtils bitmapUtils;
	/** The voice player the screens' play buttons use. */
	public AudioLoader audioLoader = AudioLoader.getInstance();
	protected LayoutInflater inflater;
	/** The fragment's root view, set by loadXml. */
	public View disPlayView;
	/** Name of the request whose answer is being shown. */
	public String method;

	public abstract void loadXml(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState);

	public abstract void getIntentData(Bundle savedInstanceState);

	public abstract void init();

	public abstract void setData();

	public abstract void onClick(int id);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getSherlockActivity();
		application = (IApplication) mContext.getApplication();
		spUtile = SharedPreferencesUtil.getinstance(mContext);
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext);
		this.inflater = inflater;
		loadXml(inflater, container, savedInstanceState);
		getIntentData(savedInstanceState);
		init();
		setData();
		return disPlayView;
	}

	@Override
	public void onClick(View v) {
		onClick(v.getId());
	}

	public void showText(String text) {
		BaseActivity.showText(mContext, text);
	}

	public void showDlg(int icon, String message, String positive,
			DialogInterface.OnClickListener onPositive, String negative,
			DialogInterface.OnClickListener onNegative) {
		DialogHelper.showDlg(mContext, icon, message, positive, onPositive, negative, onNegative);
	}

	public void goNext(Class<?> cls) {
		mContext.startActivity(new android.content.Intent(mContext, cls));
	}

	/** True, with the login choice opened, when nobody is logged in. */
	public boolean isShowLogin() {
		return BaseActivity.isShowLogin(mContext);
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
			super(context, method, showDialog, BaseFragment.this);
		}

		@Override
		protected void onPostExecute(Object result) {
			BaseFragment.this.method = method;
			super.onPostExecute(result);
		}
	}
}
