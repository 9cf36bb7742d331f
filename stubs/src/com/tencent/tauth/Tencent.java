package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the Tencent SDK's Tencent (QQ sign-in and share, no network): a share to QZone
 * completes locally, reported to the listener on the main thread with the shared title and link.
 */
public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQzone(Activity activity, final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> response = new HashMap<String, Object>();
				response.put("ret", 0);
				response.put("title", params.getString("title"));
				response.put("targetUrl", params.getString("targetUrl"));
				listener.onComplete(new JSONObject(response));
			}
		});
	}
}
