package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's SHARE_MEDIA: the share targets the app names.
 */
public enum SHARE_MEDIA {
	SINA, QZONE, SMS
}
