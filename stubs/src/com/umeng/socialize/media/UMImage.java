package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's UMImage: the picture (by URL) a share carries.
 */
public class UMImage {
	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
