/*
 * Keeps one BitmapUtils tied to the application context and shares it with every caller through a
 * synchronized getter.
 */
package com.quarebex.coolelf.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * One BitmapUtils for the whole app.
 */
public class BitmapHelp {
	private static BitmapUtils bitmapUtils;
	private static Context owner;

	public static synchronized BitmapUtils getBitmapUtils(Context context) {
		Context app = context.getApplicationContext();
		// Comparing against owner rebuilds the instance whenever the application context differs.
		if (bitmapUtils == null || owner != app) {
			bitmapUtils = new BitmapUtils(app);
			owner = app;
		}
		return bitmapUtils;
	}
}
