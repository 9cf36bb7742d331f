package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng's SnsPlatform: a share-board entry; mPlatform is its keyword (the target's
 * name in lower case).
 */
public class SnsPlatform {
	public String mPlatform;
}
