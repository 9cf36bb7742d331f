package com.quarebex.coolelf.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarebex.coolelf.IApplication;

/**
 * The login state and the user's settings, kept in the app's preferences; each value is saved and
 * read under one key.
 */
public class SharedPreferencesUtil {
	private static final String NAME = "coolelf";
	/** Broadcast when the current child's face changes. */
	public static final String Refresh_Child_Face = "Refresh_Child_Face";
	private static SharedPreferencesUtil instance;
	private final Context context;
	private final SharedPreferences sp;
	/** The new-message flag shares its file with SliderInformationActivity, which clears it. */
	private final SharedPreferences newMsg;

	private SharedPreferencesUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		newMsg = context.getSharedPreferences("newMsg", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getinstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SharedPreferencesUtil(context.getApplicationContext());
		}
		return instance;
	}

	public static SharedPreferencesUtil getInstance() {
		return getinstance(IApplication.getInstance());
	}

	private void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	private void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveLogin(boolean login) {
		put("login", login);
	}

	public boolean isLogin() {
		return sp.getBoolean("login", false);
	}

	public boolean getLoginState() {
		return isLogin();
	}

	public void saveNextLogin(boolean next) {
		put("nextLogin", next);
	}

	public void saveUserId(String id) {
		put("userId", id);
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	/** The account the user logs in with: the phone number. */
	public void saveUserName(String name) {
		put("userName", name);
	}

	public String getUserName() {
		return sp.getString("userName", "");
	}

	public String getAccount() {
		return getUserName();
	}

	/** The nickname. */
	public void saveUserName1(String name) {
		put("userName1", name);
	}

	public String getUserName1() {
		return sp.getString("userName1", "");
	}

	public void saveUserNameRegister(String name) {
		put("userNameRegister", name);
	}

	public String getUserNameRegister() {
		return sp.getString("userNameRegister", "");
	}

	public void savePassword(String password) {
		put("password", password);
	}

	public String getPassword() {
		return sp.getString("password", "");
	}

	public void saveAuthCode(String code) {
		put("authCode", code);
	}

	public String getAuthCode() {
		return sp.getString("authCode", "");
	}

	public void saveInviCode(String code) {
		put("inviCode", code);
	}

	/** The login answer, as LoginActivity received it. */
	public void saveUserInfo(String json) {
		put("userInfo", json);
	}

	public void saveOtherLoginFrom(String from) {
		put("otherLoginFrom", from);
	}

	public void saveOtherLoginUid(String uid) {
		put("otherLoginUid", uid);
	}

	public void saveDefultChild(String childId) {
		put("childDefaultId", childId);
	}

	public String getChildDefaultId() {
		return sp.getString("childDefaultId", "");
	}

	public void saveDefultChildName(String name) {
		put("childDefaultName", name);
	}

	public String getChildName() {
		return sp.getString("childDefaultName", "");
	}

	public void saveDefultChildFace(String face) {
		put("childDefaultFace", face);
	}

	public String getChildFace() {
		return sp.getString("childDefaultFace", "");
	}

	/** The organisation the user posts for, saved by OrganiDetailActivity before a post. */
	public void saveOrgId(String orgId) {
		put("orgId", orgId);
	}

	public String getOrgId() {
		return sp.getString("orgId", "");
	}

	public void saveNews(boolean hasNew) {
		newMsg.edit().putBoolean("hasNew", hasNew).commit();
	}

	public void saveSystemNews(boolean hasNew) {
		put("systemNews", hasNew);
	}

	public boolean isHaveSystemNews() {
		return sp.getBoolean("systemNews", false);
	}

	/** The type of the last push notice received, which decides the screen it opens. */
	public void saveOpenContent(String type) {
		put("openContent", type);
	}

	public String getOpenContent() {
		return sp.getString("openContent", "");
	}

	public void setSlinceMode(boolean silence) {
		put("silenceMode", silence);
	}

	public boolean isSlinceMode() {
		return sp.getBoolean("silenceMode", false);
	}

	public void openEmail(boolean open) {
		put("openEmail", open);
	}

	public boolean isOpenEmail() {
		return sp.getBoolean("openEmail", false);
	}

	public void openSMS(boolean open) {
		put("openSMS", open);
	}

	public boolean isOpenSMS() {
		return sp.getBoolean("openSMS", false);
	}

	public void setFirstInto(String key, boolean first) {
		put("firstInto" + key, first);
	}

	public boolean isFirstInto(String key) {
		return sp.getBoolean("firstInto" + key, true);
	}

	/** Whether a work's detail page still shows its swipe hint (once, until it has been shown). */
	public void setFirstSwipe(boolean first) {
		put("firstSwipe", first);
	}

	public boolean isFirstSwipe() {
		return sp.getBoolean("firstSwipe", true);
	}
}
