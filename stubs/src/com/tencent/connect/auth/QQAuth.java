package com.tencent.connect.auth;

import android.content.Context;

/**
 * Stand-in for the Tencent SDK's QQAuth (QQ sign-in, no network): the app only makes one.
 */
public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}
}
