package com.quarebex.coolelf.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels and its density, read by init.
 */
public class WindowParams {
	public static int with;
	public static int height;
	public static float dencity = 1;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		with = metrics.widthPixels;
		height = metrics.heightPixels;
		dencity = metrics.density;
	}
}
