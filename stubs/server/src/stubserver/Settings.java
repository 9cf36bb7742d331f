/*
 * Stand-in for the app's backend (stub server): the sharing endpoints of the settings and share
 * area (the version check and feedback, account endpoints too, live in Accounts). A work shared
 * to the square (its "image" row gets square = "1", so Square lists it), a user's share of a
 * picture (table "share": user_id, image_id, type, create_time), a picture shared by
 * e-mail (kept in table "email" and printed as "mail to <address>", since no mail leaves this
 * server), and a picture shared with friends in the app (one "push" row, a notice as bean
 * InformInfo reads it, per friend).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Settings {
	private Settings() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		// the owner (user_id) puts a picture (image_id) into the square
		s.on("/api/shareSquare", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			if (!r.param("user_id", "").equals(String.valueOf(image.get("owner_id")))) {
				return Json.fail("只能分享自己的作品");
			}
			image.put("square", "1");
			return Json.ok(new LinkedHashMap<>());
		});

		// a user's share of a picture (Urls.USER_SHARE), e.g. to a platform: kept in table "share"
		s.on("/api/share", r -> {
			if (db.first("user", "id", r.param("user_id", "")) == null) {
				return Json.fail("用户不存在");
			}
			if (db.first("image", "id", r.param("image_id", "")) == null) {
				return Json.fail("作品不存在");
			}
			return Json.ok(db.insert("share", Json.map("user_id", r.param("user_id"), "image_id",
					r.param("image_id"), "type", r.param("type", ""), "create_time", Store.now())));
		});

		// a picture by e-mail to mailto, with the sender's words (isinvite=1 adds the invitation code)
		s.on("/api/sendEmail", r -> {
			String mailto = r.param("mailto", "").trim();
			if (!mailto.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return Json.fail("邮箱地址不正确");
			}
			Map<String, Object> mail = Json.map("mailto", mailto, "img", r.param("img", ""),
					"img_title", r.param("img_title", ""), "img_describe", r.param("img_describe", ""),
					"child_name", r.param("child_name", ""), "username", r.param("username", ""),
					"child_grade", r.param("child_grade", ""), "create_time", Store.now());
			if ("1".equals(r.param("isinvite"))) {
				mail.put("invitation_code", r.param("invitation_code", ""));
			}
			db.insert("email", mail);
			System.out.println("mail to " + mailto + ": " + r.param("img", ""));
			return Json.ok(new LinkedHashMap<>());
		});

		// a picture to friends in the app: get_uid and get_child_id list them, joined by commas
		s.on("/jpush2/sendPush", r -> {
			String[] users = r.param("get_uid", "").split(",");
			String[] children = r.param("get_child_id", "").split(",", -1);
			Map<String, Object> sender = db.first("user", "id", r.param("send_uid", ""));
			if (sender == null) {
				return Json.fail("用户不存在");
			}
			List<Map<String, Object>> sent = new ArrayList<>();
			for (int i = 0; i < users.length; i++) {
				String to = users[i].trim();
				if (to.isEmpty()) {
					continue;
				}
				if (db.first("user", "id", to) == null) {
					return Json.fail("用户不存在");
				}
				Map<String, Object> content = Json.map("content", r.param("content", ""),
						"child_name", r.param("child_name", ""), "img_title", r.param("img_title", ""),
						"img_describe", r.param("img_describe", ""));
				sent.add(db.insert("push", Json.map("get_userid", to,
						"child_id", i < children.length ? children[i].trim() : "",
						"send_userid", sender.get("id"), "send_name", sender.get("username"),
						"send_face", sender.get("user_face"), "send_child_id", r.param("send_child_id", ""),
						"img", sitePath(r.param("img", "")), "img_id", r.param("img_id", ""), "content", content,
						"type", "4", "is_show", "0", "push_time", String.valueOf(System.currentTimeMillis()))));
			}
			if (sent.isEmpty()) {
				return Json.fail("请选择分享对象");
			}
			return Json.ok(new LinkedHashMap<>());
		});
	}

	/** The path of a picture's address on the site ("http://host/Uploads/a.png" -> "/Uploads/a.png"). */
	static String sitePath(String url) {
		int host = url.indexOf("://");
		if (host < 0) {
			return url;
		}
		int path = url.indexOf('/', host + 3);
		return path < 0 ? "" : url.substring(path);
	}
}
