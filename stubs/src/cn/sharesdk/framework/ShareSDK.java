package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's ShareSDK (no network): hands out one Platform per name for the running
 * application. Accounts live in preferences (PlatformDb), so starting and stopping hold nothing.
 */
public class ShareSDK {
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
	private static Context platformsContext;

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** The platform named name, or null for a name the app has no platform for. */
	public static synchronized Platform getPlatform(Context context, String name) {
		Context app = context.getApplicationContext();
		if (app != platformsContext) {
			platforms.clear();
			platformsContext = app;
		}
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo(app);
			} else if (TencentWeibo.NAME.equals(name)) {
				platform = new TencentWeibo(app);
			} else if (QQ.NAME.equals(name)) {
				platform = new QQ(app);
			} else if (QZone.NAME.equals(name)) {
				platform = new QZone(app);
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat(app);
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments(app);
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
