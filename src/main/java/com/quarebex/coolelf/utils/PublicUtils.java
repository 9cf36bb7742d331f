package com.quarebex.coolelf.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quarebex.coolelf.BuildConfig;

/**
 * Small helpers the whole app shares.
 */
public class PublicUtils {
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** True for null, "" and the text "null". */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0 || "null".equals(text);
	}

	public static void log(String text) {
		if (BuildConfig.DEBUG) {
			Log.d("coolelf", text);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** True on Wi-Fi or mobile data. */
	public static boolean isWifiOrData(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& (info.getType() == ConnectivityManager.TYPE_WIFI
						|| info.getType() == ConnectivityManager.TYPE_MOBILE);
	}

	public static void RunInTheUiThread(Runnable runnable) {
		uiHandler.post(runnable);
	}
}
