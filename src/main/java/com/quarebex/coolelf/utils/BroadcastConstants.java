/*
 * Intent action strings that signal a refresh after new push messages and system push messages.
 */
package com.quarebex.coolelf.utils;

public class BroadcastConstants {

	/**
	 * 新推送消息
	 */
	public static String BROADCAST_NEWMSG = "com.quarebex.coolelf.newpushmsg.refresh";
	/**
	 *系统推送消息
	 */
	public static String BROADCAST_NEWMSG_SYSTEM_VIEW="com.quarebex.coolelf.newpushmsg.refresh.system";
}
