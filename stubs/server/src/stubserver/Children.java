/*
 * Stand-in for the app's backend (stub server): the children endpoints (add, edit, delete and
 * get children, a child's page, and the request to join a child that its parents answer).
 * Table "child" holds rows with the field names of bean/ChildInfo (id, realname, nick, grade,
 * code, sex, birthday, user_face, create_time, default_album_id and default_album_name; code is
 * the child's invite code, given to rows that lack one when they are read; a new child gets an
 * album, its default album, and Albums gives it another when that one is deleted); table
 * "user_child" (user_id, child_id) links children to their users (Accounts fills both at
 * register and reads them in getUser). A request to join a child becomes one notice in "push"
 * (InformInfo fields, is_show "2" until answered, push_type "1": the system notices of
 * getPushList) for each of the child's parents.
 */
package stubserver;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Children {
	private Children() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		// parent_id: that user's children (getChilds); id: the child of that id or invite code (getChild)
		s.on("/api/getChild", r -> {
			String parent = r.param("parent_id", "");
			if (!parent.isEmpty()) {
				return Json.ok(childrenOf(db, parent));
			}
			Map<String, Object> child = find(db, r.param("id", ""));
			if (child == null) {
				return Json.fail("孩子不存在");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			list.add(child);
			return Json.ok(list);
		});

		// a new child of author_id (the user); with child_id, links that existing child instead (addChild1)
		s.on("/api/addChild", r -> {
			String userId = r.param("author_id", "");
			if (db.first("user", "id", userId) == null) {
				return Json.fail("用户不存在");
			}
			Map<String, Object> child;
			String childId = r.param("child_id", "");
			if (!childId.isEmpty()) {
				child = find(db, childId);
				if (child == null) {
					return Json.fail("孩子不存在");
				}
				if (isParent(db, userId, child.get("id"))) {
					return Json.fail("你已经添加过这个孩子");
				}
			} else {
				String name = r.param("realname", "").trim();
				if (name.isEmpty()) {
					return Json.fail("孩子姓名必填");
				}
				child = db.insert("child", Json.map("realname", name, "nick", "", "grade", r.param("grade", ""),
						"code", newCode(db), "sex", r.param("sex", ""), "birthday", r.param("birthday", ""),
						"user_face", r.param("user_face", ""), "create_time", Store.now()));
				withAlbum(db, userId, child);
			}
			db.insert("user_child", Json.map("user_id", userId, "child_id", child.get("id")));
			return Json.ok(child);
		});

		// changes name, grade, sex and birthday, and the face when one is sent
		s.on("/api/editChild", r -> {
			Map<String, Object> child = db.first("child", "id", r.param("id", ""));
			if (child == null) {
				return Json.fail("孩子不存在");
			}
			if (!isParent(db, r.param("user_id", ""), child.get("id"))) {
				return Json.fail("不是你的孩子");
			}
			String name = r.param("realname", "").trim();
			if (name.isEmpty()) {
				return Json.fail("孩子姓名必填");
			}
			child.put("realname", name);
			for (String field : new String[] { "grade", "sex", "birthday" }) {
				if (r.param(field) != null) {
					child.put(field, r.param(field));
				}
			}
			if (!r.param("user_face", "").isEmpty()) {
				child.put("user_face", r.param("user_face"));
			}
			return Json.ok(withCode(db, child));
		});

		// unlinks the child from parent_id; a child left without parents goes, with its albums and works
		s.on("/api/deleteChild", r -> {
			String childId = r.param("child_id", "");
			String parent = r.param("parent_id", "");
			Map<String, Object> link = null;
			for (Map<String, Object> l : db.where("user_child", "child_id", childId)) {
				if (parent.equals(String.valueOf(l.get("user_id")))) {
					link = l;
				}
			}
			if (link == null) {
				return Json.fail("不是你的孩子");
			}
			db.delete("user_child", String.valueOf(link.get("id")));
			if (db.where("user_child", "child_id", childId).isEmpty()) {
				db.delete("child", childId);
				for (Map<String, Object> album : db.where("album", "author_id", childId)) {
					db.delete("album", String.valueOf(album.get("id")));
				}
				for (Map<String, Object> image : db.where("image", "child_id", childId)) {
					db.delete("image", String.valueOf(image.get("id")));
				}
			}
			return Json.ok(new LinkedHashMap<>());
		});

		// the child with the fields of its page: age, points, follows, fans, collections, albums with pictures
		s.on("/api3/getChildDetail", r -> {
			Map<String, Object> child = find(db, r.param("child_id", ""));
			if (child == null) {
				return Json.fail("孩子不存在");
			}
			String id = String.valueOf(child.get("id"));
			Map<String, Object> m = new LinkedHashMap<>(child);
			m.put("child_name", child.get("realname"));
			m.put("child_face", child.get("user_face"));
			m.put("child_sex", child.get("sex"));
			m.put("child_age", age(String.valueOf(child.get("birthday"))));
			m.put("child_point", String.valueOf(child.getOrDefault("point", "0")));
			m.put("child_follow_count", String.valueOf(db.where("follow", "user_child_id", id).size()));
			m.put("child_fans_count", String.valueOf(db.where("follow", "owner_child_id", id).size()));
			m.put("child_collect_count", String.valueOf(db.where("collect", "child_id", id).size()));
			List<Map<String, Object>> albums = new ArrayList<>();
			for (Map<String, Object> album : db.where("album", "author_id", id)) {
				Map<String, Object> a = Albums.withChild(db, album);
				a.put("imglist", db.where("image", "album_id", album.get("id")));
				albums.add(a);
			}
			m.put("albumlist", albums);
			m.put("albumCount", String.valueOf(albums.size()));
			return Json.ok(m);
		});

		// send_uid asks to join child_id: a notice for each of its parents, answered by isAddChild
		s.on("/jpush/confirmAdd", r -> {
			Map<String, Object> sender = db.first("user", "id", r.param("send_uid", ""));
			if (sender == null) {
				return Json.fail("用户不存在");
			}
			Map<String, Object> child = find(db, r.param("child_id", ""));
			if (child == null) {
				return Json.fail("孩子不存在");
			}
			if (isParent(db, sender.get("id"), child.get("id"))) {
				return Json.fail("你已经添加过这个孩子");
			}
			String text = sender.get("username") + "请求添加" + child.get("realname") + "为自己的孩子";
			String now = String.valueOf(System.currentTimeMillis());
			Map<String, Object> answer = null;
			for (Map<String, Object> link : db.where("user_child", "child_id", child.get("id"))) {
				if (request(db, sender.get("id"), child.get("id"), link.get("user_id")) == null) {
					db.insert("push", notice(link.get("user_id"), sender, child, text, "2", now));
				}
				answer = Json.map("send_userid", sender.get("id"), "get_userid", link.get("user_id"), "contents",
						text, "push_time", now, "type", r.param("receive_type", ""), "child_name",
						child.get("realname"), "child_id", child.get("id"));
			}
			if (answer == null) {
				return Json.fail("孩子不存在");
			}
			return Json.ok(answer);
		});

		// answers the notice msg_id: isadd 1 links the asking user to the child, 0 declines
		s.on("/jpush/isAddChild", r -> {
			Map<String, Object> push = db.first("push", "id", r.param("msg_id", ""));
			if (push == null || !"2".equals(push.get("is_show"))) {
				return Json.fail("该请求已处理");
			}
			boolean agree = "1".equals(r.param("isadd"));
			Object sender = push.get("send_userid");
			Object childId = push.get("child_id");
			// every parent got the same request: the first answer settles all of them
			for (Map<String, Object> p : db.where("push", "child_id", childId)) {
				if ("2".equals(p.get("is_show")) && String.valueOf(sender).equals(String.valueOf(p.get("send_userid")))) {
					p.put("is_show", "1");
				}
			}
			Map<String, Object> child = db.first("child", "id", childId);
			Map<String, Object> me = db.first("user", "id", push.get("get_userid"));
			if (agree && child != null && me != null && !isParent(db, sender, childId)) {
				db.insert("user_child", Json.map("user_id", sender, "child_id", childId));
				db.insert("push", notice(sender, me, child, me.get("username") + "同意了你添加" + child.get("realname")
						+ "的请求", "1", String.valueOf(System.currentTimeMillis())));
			}
			return Json.ok(push);
		});
	}

	/** A system notice (push_type "1") to user from sender about child; isShow "2" asks, "1" tells. */
	private static Map<String, Object> notice(Object user, Map<String, Object> sender, Map<String, Object> child,
			String text, String isShow, String now) {
		Object face = sender.get("user_face");
		return Json.map("get_userid", user, "send_userid", sender.get("id"), "username", sender.get("username"),
				"send_name", sender.get("username"), "send_face", face == null ? "" : face, "child_id", child.get("id"),
				"send_child_name", child.get("realname"), "content", Json.map("content", text, "child_name",
						child.get("realname")), "type", "1", "is_show", isShow, "push_type", "1", "push_time", now);
	}

	/** The unanswered request of asker to user to join child, or null. */
	private static Map<String, Object> request(Store db, Object asker, Object child, Object user) {
		for (Map<String, Object> push : db.where("push", "get_userid", user)) {
			if ("2".equals(push.get("is_show")) && String.valueOf(asker).equals(String.valueOf(push.get("send_userid")))
					&& String.valueOf(child).equals(String.valueOf(push.get("child_id")))) {
				return push;
			}
		}
		return null;
	}

	/** The children linked to the user, in the order they were linked, each with its invite code. */
	static List<Map<String, Object>> childrenOf(Store db, Object userId) {
		List<Map<String, Object>> children = new ArrayList<>();
		for (Map<String, Object> link : db.where("user_child", "user_id", userId)) {
			Map<String, Object> child = db.first("child", "id", link.get("child_id"));
			if (child != null) {
				children.add(withCode(db, child));
			}
		}
		return children;
	}

	/** The child whose id or invite code (any letter case) is key, or null. */
	static Map<String, Object> find(Store db, String key) {
		key = key.trim();
		Map<String, Object> child = db.first("child", "id", key);
		if (child == null) {
			for (Map<String, Object> c : db.all("child")) {
				if (c.get("code") != null && key.equalsIgnoreCase(String.valueOf(c.get("code")))) {
					child = c;
				}
			}
		}
		return child == null ? null : withCode(db, child);
	}

	static boolean isParent(Store db, Object userId, Object childId) {
		for (Map<String, Object> link : db.where("user_child", "child_id", childId)) {
			if (String.valueOf(userId).equals(String.valueOf(link.get("user_id")))) {
				return true;
			}
		}
		return false;
	}

	/** Gives a new child an album of the user's as its default album (where the app puts new works). */
	static void withAlbum(Store db, Object userId, Map<String, Object> child) {
		Map<String, Object> album = Albums.newAlbum(db, userId, child.get("id"), child.get("realname") + "的作品集");
		child.put("default_album_id", album.get("id"));
		child.put("default_album_name", album.get("title"));
	}

	/** The row, given an invite code first if it has none (rows made at register). */
	private static Map<String, Object> withCode(Store db, Map<String, Object> child) {
		Object code = child.get("code");
		if (code == null || code.toString().isEmpty()) {
			child.put("code", newCode(db));
		}
		return child;
	}

	private static String newCode(Store db) {
		String code;
		do {
			code = db.randomCode(6);
		} while (db.first("child", "code", code) != null);
		return code;
	}

	/** "3岁" for a birthday ("2012-5-1") three years ago, "5个月" under a year, "" if unreadable. */
	private static String age(String birthday) {
		try {
			String[] parts = birthday.trim().split("-");
			LocalDate born = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
					Integer.parseInt(parts[2]));
			Period p = Period.between(born, LocalDate.now());
			if (p.isNegative()) {
				return "";
			}
			return p.getYears() > 0 ? p.getYears() + "岁" : p.getMonths() + "个月";
		} catch (RuntimeException e) {
			return "";
		}
	}
}
