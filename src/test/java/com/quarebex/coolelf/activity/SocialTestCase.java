package com.quarebex.coolelf.activity;


import android.view.View;
import android.view.ViewGroup;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import stubserver.Json;
import stubserver.Store;

/**
 * What the social tests share: the logged-in user with its child ("小明"), other users' children
 * and their works on the server.
 */
public abstract class SocialTestCase extends AppTestCase {
	protected Map<String, Object> me;
	protected Map<String, Object> myChild;

	/** Logs a user in with the child 小明 as its current child. */
	protected void logIn() {
		me = loggedInUser("13800000001");
		myChild = child("小明", me);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		sp.saveDefultChild(id(myChild));
		sp.saveDefultChildName("小明");
	}

	/** Another user, with no phone login. */
	protected Map<String, Object> user(String name) {
		return server.store().insert("user", Json.map("username", name, "password", "secret", "user_face",
				"/Uploads/" + name + ".png", "address", "北京"));
	}

	/** A child of the user, five years old. */
	protected Map<String, Object> child(String name, Map<String, Object> user) {
		Map<String, Object> child = server.store().insert("child", Json.map("realname", name, "sex", "1",
				"birthday", "2019-01-01", "user_face", "/Uploads/" + name + ".png"));
		server.store().insert("user_child", Json.map("user_id", user.get("id"), "child_id", child.get("id")));
		return child;
	}

	/** A picture of the child shown in the square. */
	protected Map<String, Object> work(Map<String, Object> child, Map<String, Object> user, String title) {
		return server.store().insert("image", Json.map("owner_id", user.get("id"), "child_id", child.get("id"),
				"author_id", child.get("id"), "album_id", "1", "url", "/Uploads/" + title + ".png", "thumb",
				"/Uploads/" + title + "_s.png", "title", title, "describe", title + "的描述", "voice", "",
				"voice_time", "", "create_time", Store.now(), "square", "1"));
	}

	/** A row of the table whose fields have the given values, or null. */
	protected Map<String, Object> row(String table, Object... fieldsAndValues) {
		Map<String, Object> wanted = Json.map(fieldsAndValues);
		for (Map<String, Object> row : server.store().all(table)) {
			boolean all = true;
			for (Map.Entry<String, Object> e : wanted.entrySet()) {
				all &= String.valueOf(e.getValue()).equals(String.valueOf(row.get(e.getKey())));
			}
			if (all) {
				return row;
			}
		}
		return null;
	}

	/** The row views of a list, laid out by its adapter (position i of the adapter). */
	protected static View row(android.widget.ListAdapter adapter, ViewGroup parent, int i) {
		return adapter.getView(i, null, parent);
	}

	protected static Map<String, Object> map(Object... keysAndValues) {
		return new LinkedHashMap<String, Object>(Json.map(keysAndValues));
	}
}
