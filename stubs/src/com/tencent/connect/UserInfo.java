package com.tencent.connect;

/**
 * Stand-in for the Tencent SDK's UserInfo (QQ user profile): the app only declares a field of it.
 */
public class UserInfo {
}
