package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in the app's
 * preferences. An authorization (no network) gives a local account: a user id fixed per platform,
 * a nickname, a new token and its expiry.
 */
public class PlatformDb {
	/** Lifetime of a local token, in seconds. */
	private static final long EXPIRES_IN = 90L * 24 * 3600;
	private final SharedPreferences prefs;
	private final String platformName;

	PlatformDb(Context context, String platformName) {
		this.platformName = platformName;
		prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	/** A text value of the account, such as "nickname". */
	public String get(String key) {
		return prefs.getString(key, null);
	}

	public String getUserId() {
		return get("userId");
	}

	public String getUserIcon() {
		return get("icon");
	}

	public String getToken() {
		return get("token");
	}

	public String getTokenSecret() {
		return get("secret");
	}

	public long getExpiresIn() {
		return prefs.getLong("expiresIn", 0);
	}

	public long getExpiresTime() {
		return prefs.getLong("expiresTime", 0);
	}

	void authorize() {
		prefs.edit().putString("userId", String.valueOf(platformName.hashCode() & 0x7fffffff))
				.putString("nickname", platformName + "_user").putString("icon", "")
				.putString("token", UUID.randomUUID().toString()).putString("secret", "")
				.putLong("expiresIn", EXPIRES_IN)
				.putLong("expiresTime", System.currentTimeMillis() + EXPIRES_IN * 1000).commit();
	}

	boolean isValid() {
		return getToken() != null && getExpiresTime() > System.currentTimeMillis();
	}

	void removeAccount() {
		prefs.edit().clear().commit();
	}
}
