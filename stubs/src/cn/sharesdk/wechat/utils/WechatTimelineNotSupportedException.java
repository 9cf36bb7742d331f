package cn.sharesdk.wechat.utils;

/**
 * Stand-in for ShareSDK's WechatTimelineNotSupportedException: a Wechat share error the app tells
 * apart. The local share never fails, so none is thrown.
 */
public class WechatTimelineNotSupportedException extends Exception {
}
