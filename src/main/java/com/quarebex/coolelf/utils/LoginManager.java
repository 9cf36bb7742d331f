package com.quarebex.coolelf.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.bean.BaseGsonBean;
import com.quarebex.coolelf.bean.LoginInfo;

/**
 * The logged-in user, as the login answer saved by LoginActivity describes it.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public boolean isLogin() {
		return SharedPreferencesUtil.getInstance().isLogin();
	}

	/** The saved login's user, or an empty one when none was saved. */
	public LoginInfo getUserInfo() {
		String json = SharedPreferencesUtil.getInstance().getUserInfo();
		BaseGsonBean<LoginInfo> bean = json == null ? null : new Gson().<BaseGsonBean<LoginInfo>>fromJson(
				json, new TypeToken<BaseGsonBean<LoginInfo>>() {
				}.getType());
		return bean == null || bean.data == null ? new LoginInfo() : bean.data;
	}
}
