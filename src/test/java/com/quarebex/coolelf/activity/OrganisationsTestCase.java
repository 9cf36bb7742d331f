package com.quarebex.coolelf.activity;

import com.quarebex.coolelf.AppTestCase;
import com.quarebex.coolelf.bean.OrganiInfo;
import com.quarebex.coolelf.utils.SharedPreferencesUtil;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import stubserver.Json;

/** What the organisation and activity tests share: users, children, works and organisations. */
public abstract class OrganisationsTestCase extends AppTestCase {
	private int clock = 1000;

	/** A user on the server (not logged in). */
	protected Map<String, Object> user(String name) {
		return server.store().insert("user", Json.map("username", name, "password", "secret", "user_face", ""));
	}

	/** A work of the child posted for the organisation assnId (as assn/addAssnImage stores it). */
	protected Map<String, Object> work(Map<String, Object> child, Map<String, Object> user, String title,
			String assnId) {
		return server.store().insert("image", Json.map("owner_id", user.get("id"), "child_id", child.get("id"),
				"author_id", child.get("id"), "album_id", "1", "assn_id", assnId, "url", "/Uploads/" + title + ".png",
				"thumb", "/Uploads/" + title + "_s.png", "title", title, "describe", "", "voice", "",
				"voice_time", "", "create_time", String.valueOf(clock++), "square", "0"));
	}

	/** Logs a user with a child in; the child becomes the current one. */
	protected Map<String, Object> logIn(String mobile, String childName) {
		Map<String, Object> me = loggedInUser(mobile);
		Map<String, Object> child = child(childName, me);
		SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication());
		sp.saveDefultChild((String) child.get("id"));
		sp.saveDefultChildName(childName);
		return me;
	}

	/** A push from sender sharing the work with receiver, as the share screen leaves it on the server. */
	protected Map<String, Object> share(Map<String, Object> sender, Map<String, Object> child,
			Map<String, Object> work, Map<String, Object> receiver) {
		return server.store().insert("push", Json.map("get_userid", receiver.get("id"), "child_id", "",
				"send_userid", sender.get("id"), "send_name", sender.get("username"), "send_face", "",
				"send_child_id", child.get("id"), "img", work.get("url"), "img_id", work.get("id"), "content",
				Json.map("content", "", "child_name", child.get("realname"), "img_title", work.get("title"),
						"img_describe", "在晒太阳"),
				"type", "4", "is_show", "0", "push_time", String.valueOf(System.currentTimeMillis())));
	}

	/** The seeded organisation id as the organisations tab hands it over. */
	protected OrganiInfo organisation(String id) {
		Map<String, Object> row = server.store().first("assn", "id", id);
		OrganiInfo info = new OrganiInfo();
		info.assn_id = id;
		info.assn_title = (String) row.get("assn_title");
		info.assn_end_time = (String) row.get("assn_end_time");
		info.is_end = "3".equals(id) ? "1" : "0";
		return info;
	}
}
