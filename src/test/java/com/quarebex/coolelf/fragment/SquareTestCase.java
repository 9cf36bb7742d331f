package com.quarebex.coolelf.fragment;


import android.support.v4.app.FragmentActivity;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.activity.MainActivity;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** What the square's tests share: users, children and their works in the square on the server. */
public abstract class SquareTestCase extends AppTestCase {
	private int clock = 1000;

	/** A user on the server (not logged in). */
	protected Map<String, Object> user(String name) {
		return server.store().insert("user", Json.map("username", name, "password", "secret", "user_face", ""));
	}

	/** A child of the user, born in the given year. */
	protected Map<String, Object> child(String name, Map<String, Object> user, String birthday) {
		Map<String, Object> child = server.store().insert("child", Json.map("realname", name, "sex", "1",
				"birthday", birthday, "grade", "大班", "user_face", "/Uploads/" + name + ".png"));
		server.store().insert("user_child", Json.map("user_id", user.get("id"), "child_id", child.get("id")));
		return child;
	}

	/** A work of the child in the square, each newer than the one made before. */
	protected Map<String, Object> work(Map<String, Object> child, Map<String, Object> user, String title) {
		return server.store().insert("image", Json.map("owner_id", user.get("id"), "child_id", child.get("id"),
				"author_id", child.get("id"), "album_id", "1", "url", "/Uploads/" + title + ".png", "thumb",
				"/Uploads/" + title + "_s.png", "title", title, "describe", title + "的介绍", "voice", "",
				"voice_time", "", "create_time", String.valueOf(clock++), "square", "1"));
	}

	/** Logs a user with a child in; the child becomes the current one. */
	protected Map<String, Object> logIn(String mobile, String childName) {
		Map<String, Object> me = loggedInUser(mobile);
		Map<String, Object> child = child(childName, me, "2019-03-01");
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		sp.saveDefultChild((String) child.get("id"));
		sp.saveDefultChildName(childName);
		return me;
	}

	/** The main screen on its first tab, the square, once its works have arrived. */
	protected SquareFragmentSupport.SquareFragment openSquare() {
		FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final SquareFragmentSupport.SquareFragment square = (SquareFragmentSupport.SquareFragment) main
				.getSupportFragmentManager()
				.findFragmentByTag("com.quarebex.coolelf.fragment.SquareFragmentSupport$SquareFragment");
		waitFor(() -> square.squareListAdapter.listData.size() > 0);
		return square;
	}
}
