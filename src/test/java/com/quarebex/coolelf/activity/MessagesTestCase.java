package com.quarebex.coolelf.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.Map;

import stubserver.Json;

/**
 * What the message, notice and friend tests share: the logged-in user (13800000001, child 小明),
 * other users with children, friendships and notices on the server, and finding views.
 */
public abstract class MessagesTestCase extends AppTestCase {
	protected Map<String, Object> me;
	protected Map<String, Object> myChild;

	/** Logs a user in, with the child 小明 as its current child. */
	protected void logIn() {
		me = loggedInUser("13800000001");
		myChild = child("小明", me);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(app());
		sp.saveDefultChild(id(myChild));
		sp.saveDefultChildName("小明");
	}

	/** Another user with a phone number and a child named after it. */
	protected Map<String, Object> user(String name, String mobile) {
		Map<String, Object> user = server.store().insert("user", Json.map("username", name, "password", "secret",
				"mobile", mobile, "user_face", "", "email", "", "address", ""));
		child(name + "的孩子", user);
		return user;
	}

	/** Makes the two users friends, as an answered request leaves them. */
	protected void friends(Map<String, Object> a, Map<String, Object> b) {
		server.store().insert("friend", Json.map("owner_id", a.get("id"), "user_id", b.get("id")));
		server.store().insert("friend", Json.map("owner_id", b.get("id"), "user_id", a.get("id")));
	}

	/** The rows of table whose field has the value. */
	protected List<Map<String, Object>> rows(String table, String field, Object value) {
		return server.store().where(table, field, value);
	}

	/** The first TextView under root showing text, or null. */
	protected static TextView viewWithText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
