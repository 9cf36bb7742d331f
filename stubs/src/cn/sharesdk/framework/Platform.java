package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (sign-in and share, no network): authorize() signs in a local
 * account (see PlatformDb) and share() completes at once; both report onComplete to the listener
 * set at that time, on the main thread.
 */
public abstract class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	/** What a share carries; the Wechat platforms use title, url, shareType and imageData. */
	public static class ShareParams {
		public String text;
		public String imagePath;
		public String title;
		public String url;
		public int shareType;
		public Bitmap imageData;
	}

	protected Platform(Context context, String name) {
		this.name = name;
		db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public PlatformActionListener getPlatformActionListener() {
		return listener;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	/** True while a signed-in account's token has not expired. */
	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void authorize() {
		db.authorize();
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("nickname", db.get("nickname"));
		complete(ACTION_AUTHORIZING, res);
	}

	public void share(ShareParams params) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("text", params.text);
		complete(ACTION_SHARE, res);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, action, res);
				}
			}
		});
	}
}
