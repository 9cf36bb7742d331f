package com.quarebex.coolelf.net;

import android.content.Context;
import android.os.AsyncTask;

import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.bean.BaseGsonBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Runs the ItotemNetLib method named by method off the main thread and hands its answer back to
 * the screen on the main thread. The screens' NetSycTask classes extend it.
 */
public abstract class NetTask extends AsyncTask<String, Void, Object> {
	/** Shown when the request fails or its answer can't be read. */
	public static final String NET_ERROR = "网络不给力，请稍后再试";

	/** The answers a screen takes from its requests. */
	public interface Screen {
		boolean showResult(Object result);

		void showSuccess(Object contents);

		void showNoData();

		void showErrorText(String errorStr);
	}

	protected final Context context;
	public final String method;
	private final Screen screen;
	private boolean show;
	/** True from the start of the request until its answer is shown. */
	public boolean isRquesting;
	private LoadingDialog dialog;

	protected NetTask(Context context, String method, boolean showDialog, Screen screen) {
		this.context = context;
		this.method = method;
		this.show = showDialog;
		this.screen = screen;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	@Override
	protected void onPreExecute() {
		isRquesting = true;
		if (show) {
			dialog = new LoadingDialog(context);
			dialog.show();
		}
	}

	/** Calls the ItotemNetLib method of this task's name that takes params.length strings. */
	@Override
	protected Object doInBackground(String... params) {
		ItotemNetLib lib = ItotemNetLib.getInstance(context);
		for (Method m : ItotemNetLib.class.getMethods()) {
			if (m.getName().equals(method) && m.getParameterTypes().length == params.length
					&& allStrings(m.getParameterTypes())) {
				try {
					return m.invoke(lib, (Object[]) params);
				} catch (InvocationTargetException e) {
					e.getCause().printStackTrace();
					return null;
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalArgumentException("no ItotemNetLib." + method + " with " + params.length
				+ " strings");
	}

	private static boolean allStrings(Class<?>[] types) {
		for (Class<?> type : types) {
			if (type != String.class) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A successful answer goes to showResult first; when that leaves it, a payload goes to
	 * showSuccess and an empty one to showNoData. A failed request, an unreadable answer or a
	 * failed status goes to showErrorText.
	 */
	@Override
	protected void onPostExecute(Object result) {
		isRquesting = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (!(result instanceof BaseGsonBean)) {
			screen.showErrorText(NET_ERROR);
			return;
		}
		BaseGsonBean<?> bean = (BaseGsonBean<?>) result;
		if (!IApplication.code.equals(bean.status)) {
			screen.showErrorText(bean.info == null || bean.info.length() == 0 ? NET_ERROR : bean.info);
		} else if (!screen.showResult(bean)) {
			if (bean.data == null
					|| (bean.data instanceof Collection && ((Collection<?>) bean.data).isEmpty())) {
				screen.showNoData();
			} else {
				screen.showSuccess(bean.data);
			}
		}
	}
}
