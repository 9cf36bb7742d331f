/*
 * Sends debug lines to Logcat under tag zcz only while isShowLog is true.
 */
package com.quarebex.coolelf.utils;

import android.util.Log;

public class TestLogUtil {
	public static boolean isShowLog = true;

	public static void LogInfo(String str) {
		if (isShowLog)
			Log.d("zcz", str);

	}
}
