/*
 * Stand-in for the app's backend (stub server): the message endpoints. A user's notices (the
 * system notices: friend and child requests and their answers; the pictures friends shared with
 * the user; the pictures the user shared), the system messages (seeded) with their comments, the
 * reminder count, and friends: the list, editing and deleting one, finding users by phone number,
 * and the friend request that the other user answers from a notice.
 *
 * Tables: "push" (notices, InformInfo field names: get_userid, send_userid, username, send_name,
 * send_face, content {content, child_name, img_title, img_describe}, img, img_id, is_show,
 * push_time in milliseconds, and push_type "1" for a system notice; a system notice's is_show is
 * "3" for a friend request and "2" for a child request (Children) until answered, then "1"; a
 * shared picture's is_show is "0" until its receiver opens it), "message" (MessageInfo, seeded),
 * "comment" (a message's comments carry info_id; CommentaryInfo field names as Social keeps them),
 * "friend" (owner_id has user_id as a friend, one row each way; realname, email and mobile are the
 * owner's notes about the friend).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Messages {
	/** System messages per page of api/getInfoList. */
	static final int MESSAGE_PAGE = 10;
	/** Notices per page of api3/getPushList when the app sends no limit. */
	static final int PUSH_PAGE = 30;

	private Messages() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		// type 1: the system notices to user_id; 0: the pictures shared with user_id; 3: the pictures user_id shared
		s.on("/api3/getPushList", r -> {
			String userId = r.param("user_id", "");
			List<Map<String, Object>> rows = notices(db, userId, r.param("type", "0"));
			List<Map<String, Object>> page = new ArrayList<>();
			for (Map<String, Object> push : Store.page(rows, r.intParam("page", 1), r.intParam("limit", PUSH_PAGE))) {
				page.add(notice(db, push, userId, r.param("child_id", "")));
			}
			return Json.ok(page);
		});

		// one notice with its picture's likes and comments, and the next notice of its list (next_id
		// "0" after the last); its receiver has now read it
		s.on("/api3/getPushDetail", r -> {
			Map<String, Object> push = db.first("push", "id", r.param("push_id", ""));
			if (push == null) {
				return Json.fail("通知不存在");
			}
			String userId = r.param("user_id", "");
			boolean received = userId.equals(str(push.get("get_userid")));
			if (received && "0".equals(push.get("is_show"))) {
				push.put("is_show", "1");
			}
			Map<String, Object> n = notice(db, push, userId, r.param("child_id", ""));
			List<Map<String, Object>> list = notices(db, userId, isSystem(push) ? "1" : received ? "0" : "3");
			int at = list.indexOf(push);
			Map<String, Object> next = at >= 0 && at + 1 < list.size() ? notice(db, list.get(at + 1), userId, "") : null;
			n.put("next_id", next == null ? "0" : next.get("id"));
			n.put("next_child_name", next == null ? "" : str(next.get("send_child_name")));
			n.put("next_title", next == null ? "" : str(((Map<?, ?>) next.get("content")).get("img_title")));
			return Json.ok(n);
		});

		// deletes the system notice id of user_id, or all of them when id is empty; answers those left
		s.on("/api/deletePush", r -> {
			String userId = r.param("user_id", "");
			String id = r.param("id", "");
			List<Map<String, Object>> left = new ArrayList<>();
			boolean found = id.isEmpty();
			for (Map<String, Object> push : newestFirst(db.where("push", "get_userid", userId))) {
				if (!isSystem(push)) {
					continue;
				}
				if (id.isEmpty() || id.equals(push.get("id"))) {
					db.delete("push", id.isEmpty() ? str(push.get("id")) : id);
					found = true;
				} else {
					left.add(notice(db, push, userId, ""));
				}
			}
			if (!found) {
				return Json.fail("通知不存在");
			}
			return Json.ok(left);
		});

		// AlarmInfo: the notices waiting for user_id (unread pictures, unanswered requests)
		s.on("/api3/tixing", r -> {
			int count = 0;
			for (Map<String, Object> push : db.where("push", "get_userid", r.param("user_id", ""))) {
				String shown = str(push.get("is_show"));
				if (isSystem(push) ? "2".equals(shown) || "3".equals(shown) : "0".equals(shown)) {
					count++;
				}
			}
			return Json.ok(Json.map("count", String.valueOf(count)));
		});

		// the system messages (MessageInfo), newest first, MESSAGE_PAGE a page
		s.on("/api/getInfoList", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : Store.page(newestMessages(db), r.intParam("page", 1), MESSAGE_PAGE)) {
				list.add(message(db, m));
			}
			return Json.ok(list);
		});

		s.on("/api3/infoDetail", r -> {
			Map<String, Object> m = db.first("message", "id", r.param("id", ""));
			if (m == null) {
				return Json.fail("消息不存在");
			}
			return Json.ok(message(db, m));
		});

		// a comment on a message, in text or as a voice file; answers page/limit of its comments
		s.on("/api3/addinfocomment", r -> {
			Map<String, Object> m = db.first("message", "id", r.param("info_id", ""));
			if (m == null) {
				return Json.fail("消息不存在");
			}
			Map<String, Object> user = db.first("user", "id", r.param("user_id", ""));
			if (user == null) {
				return Json.fail("请先登录");
			}
			Upload voice = r.file("file");
			String text = r.param("message", "").trim();
			if (text.isEmpty() && voice == null) {
				return Json.fail("写点什么");
			}
			String childId = r.param("child_id", "");
			Map<String, Object> child = db.first("child", "id", childId);
			db.insert("comment", Json.map("info_id", m.get("id"), "user_id", user.get("id"), "user_name",
					r.param("user_name", ""), "to_user_id", r.param("to_user_id", ""), "to_user_name",
					r.param("to_user_name", ""), "message", text, "voice", voice == null ? "" : db.saveUpload(voice),
					"parent_id", r.param("pid", "0"), "owner_name", r.param("owner_name", ""), "child_id", childId,
					"to_child_id", r.param("to_child_id", ""), "user_face", str(user.get("user_face")), "child_face",
					child == null ? "" : str(child.get("user_face")), "child_name",
					child == null ? "" : str(child.get("realname")), "create_time", Store.now()));
			return Json.ok(Store.page(infoComments(db, m.get("id")), r.intParam("page", 1), r.intParam("limit", 0)));
		});

		s.on("/api3/getInfoComment", r -> Json.ok(Store.page(infoComments(db, r.param("id", "")),
				r.intParam("page", 1), r.intParam("limit", 0))));

		// user_id deletes its own comment id; answers page/limit of the comments left
		s.on("/api3/deleteinfocomment", r -> {
			Map<String, Object> comment = db.first("comment", "id", r.param("id", ""));
			if (comment == null || !r.param("info_id", "").equals(str(comment.get("info_id")))) {
				return Json.fail("评论不存在");
			}
			if (!r.param("user_id", "").equals(str(comment.get("user_id")))) {
				return Json.fail("只能删除自己的评论");
			}
			db.delete("comment", str(comment.get("id")));
			return Json.ok(Store.page(infoComments(db, comment.get("info_id")), r.intParam("page", 1),
					r.intParam("limit", 0)));
		});

		// the friends of owner_id (FriendInfo of type "1", a friend in the app, whom a share reaches as a
		// notice; id is the friend row, for editFriend and deleteFriend; realname, the name the share list
		// shows, is the owner's note, else the friend's username)
		s.on("/api3/getFriend", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> row : db.where("friend", "owner_id", r.param("owner_id", ""))) {
				Map<String, Object> friend = db.first("user", "id", row.get("user_id"));
				if (friend != null) {
					Map<String, Object> f = friendInfo(db, friend, "1");
					f.put("id", row.get("id"));
					f.put("email", str(row.get("email")));
					f.put("realname", str(row.get("realname")).isEmpty() ? f.get("username") : row.get("realname"));
					list.add(f);
				}
			}
			return Json.ok(list);
		});

		// the owner's notes about a friend: realname, email, mobile
		s.on("/api/editFriend", r -> {
			Map<String, Object> row = db.first("friend", "id", r.param("id", ""));
			if (row == null) {
				return Json.fail("好友不存在");
			}
			for (String note : new String[] { "realname", "email", "mobile" }) {
				if (r.param(note) != null) {
					row.put(note, r.param(note));
				}
			}
			return Json.ok(new LinkedHashMap<>(row));
		});

		// user_id stops being friends with the friend of row id (both rows go)
		s.on("/api/deleteFriend", r -> {
			Map<String, Object> row = db.first("friend", "id", r.param("id", ""));
			if (row == null || !r.param("user_id", "").equals(str(row.get("owner_id")))) {
				return Json.fail("好友不存在");
			}
			db.delete("friend", str(row.get("id")));
			Map<String, Object> back = friendRow(db, row.get("user_id"), row.get("owner_id"));
			if (back != null) {
				db.delete("friend", str(back.get("id")));
			}
			return Json.ok(new LinkedHashMap<>());
		});

		// each phone number of tel (commas between them), in order, as user_id may add it (FriendInfo.type):
		// "0" no user (invite), "1" a user to add, "2" a friend already (or user_id itself), "3" asked already
		s.on("/api3/checkTelFriend", r -> {
			Map<String, Object> me = db.first("user", "id", r.param("user_id", ""));
			if (me == null) {
				return Json.fail("请先登录");
			}
			String[] tels = r.param("tel", "").split(",");
			List<Map<String, Object>> list = new ArrayList<>();
			for (String tel : tels) {
				tel = tel.trim();
				if (tel.isEmpty()) {
					continue;
				}
				Map<String, Object> user = db.first("user", "mobile", tel);
				if (user == null) {
					list.add(Json.map("tel", tel, "mobile", tel, "type", "0"));
				} else if (user == me && tels.length == 1) {
					return Json.fail("不能添加自己为好友");
				} else {
					String type = user == me || friendRow(db, me.get("id"), user.get("id")) != null ? "2"
							: request(db, me.get("id"), user.get("id")) != null ? "3" : "1";
					list.add(friendInfo(db, user, type));
				}
			}
			return Json.ok(list);
		});

		// send_uid asks get_uid (else the user of mobile) to be friends: a notice that isAddFriend answers
		s.on("/jpush2/confirmAddFriend", r -> {
			Map<String, Object> sender = db.first("user", "id", r.param("send_uid", ""));
			if (sender == null) {
				return Json.fail("请先登录");
			}
			Map<String, Object> target = db.first("user", "id", r.param("get_uid", ""));
			if (target == null && !r.param("mobile", "").isEmpty()) {
				target = db.first("user", "mobile", r.param("mobile"));
			}
			if (target == null) {
				return Json.fail("用户不存在");
			}
			if (target == sender) {
				return Json.fail("不能添加自己为好友");
			}
			if (friendRow(db, sender.get("id"), target.get("id")) != null) {
				return Json.fail("你们已经是好友了");
			}
			if (request(db, sender.get("id"), target.get("id")) == null) {
				db.insert("push", systemNotice(target.get("id"), sender, sender.get("username") + "请求加你为好友", "3",
						r.param("send_child_id", "")));
			}
			return Json.ok(friendInfo(db, target, "3"));
		});

		// answers the friend request msg_id: isadd 1 makes the two users friends and tells the asker, 0 declines
		s.on("/jpush/isAddFriend", r -> {
			Map<String, Object> push = db.first("push", "id", r.param("msg_id", ""));
			if (push == null || !"3".equals(push.get("is_show"))) {
				return Json.fail("该请求已处理");
			}
			push.put("is_show", "1");
			Map<String, Object> asker = db.first("user", "id", push.get("send_userid"));
			Map<String, Object> me = db.first("user", "id", push.get("get_userid"));
			if ("1".equals(r.param("isadd")) && asker != null && me != null) {
				for (Map<String, Object>[] pair : pairs(asker, me)) {
					if (friendRow(db, pair[0].get("id"), pair[1].get("id")) == null) {
						db.insert("friend", Json.map("owner_id", pair[0].get("id"), "user_id", pair[1].get("id"),
								"realname", "", "email", "", "mobile", "", "create_time", Store.now()));
					}
				}
				db.insert("push", systemNotice(asker.get("id"), me, me.get("username") + "同意了你的好友请求", "1", ""));
			}
			return Json.ok(notice(db, push, str(push.get("get_userid")), ""));
		});
	}

	/**
	 * The notices of a list, newest first: type "1" the system notices to userId, "0" the pictures
	 * shared with userId, "3" the pictures userId shared (each picture once).
	 */
	static List<Map<String, Object>> notices(Store db, String userId, String type) {
		List<Map<String, Object>> rows = new ArrayList<>();
		Set<String> images = new LinkedHashSet<>();
		for (Map<String, Object> push : newestFirst(db.all("push"))) {
			boolean system = isSystem(push);
			if ("1".equals(type) && system && userId.equals(str(push.get("get_userid")))
					|| "0".equals(type) && !system && userId.equals(str(push.get("get_userid")))
					|| "3".equals(type) && !system && userId.equals(str(push.get("send_userid")))
							&& images.add(str(push.get("img_id")))) {
				rows.add(push);
			}
		}
		return rows;
	}

	/** Whether the notice is a system notice (a request or an answer) rather than a shared picture. */
	static boolean isSystem(Map<String, Object> push) {
		return "1".equals(push.get("push_type"));
	}

	/** The friend row by which owner has user as a friend, or null. */
	static Map<String, Object> friendRow(Store db, Object owner, Object user) {
		for (Map<String, Object> row : db.where("friend", "owner_id", owner)) {
			if (str(user).equals(str(row.get("user_id")))) {
				return row;
			}
		}
		return null;
	}

	/** The unanswered friend request of asker to user, or null. */
	private static Map<String, Object> request(Store db, Object asker, Object user) {
		for (Map<String, Object> push : db.where("push", "get_userid", user)) {
			if (isSystem(push) && "3".equals(push.get("is_show")) && str(asker).equals(str(push.get("send_userid")))) {
				return push;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object>[][] pairs(Map<String, Object> a, Map<String, Object> b) {
		return new Map[][] { { a, b }, { b, a } };
	}

	/** A system notice to user from sender (not yet stored); isShow "3" asks to be friends, "1" tells. */
	private static Map<String, Object> systemNotice(Object user, Map<String, Object> sender, String text,
			String isShow, String senderChild) {
		return Json.map("get_userid", user, "send_userid", sender.get("id"), "username", sender.get("username"),
				"send_name", sender.get("username"), "send_face", str(sender.get("user_face")), "send_child_id",
				senderChild, "content", Json.map("content", text), "type", "1", "is_show", isShow, "push_type", "1",
				"push_time", String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * A user as FriendInfo of the given type: user_id, username, user_face, tel and mobile, and its
	 * first child (child_id, child_name, child_face, child_grade).
	 */
	static Map<String, Object> friendInfo(Store db, Map<String, Object> user, String type) {
		Map<String, Object> f = Json.map("id", user.get("id"), "user_id", user.get("id"), "username",
				str(user.get("username")), "user_face", str(user.get("user_face")), "tel", str(user.get("mobile")),
				"mobile", str(user.get("mobile")), "email", str(user.get("email")), "address",
				str(user.get("address")), "realname", "", "type", type);
		List<Map<String, Object>> children = Children.childrenOf(db, user.get("id"));
		Map<String, Object> child = children.isEmpty() ? null : children.get(0);
		f.put("child_id", child == null ? "" : str(child.get("id")));
		f.put("child_name", child == null ? "" : str(child.get("realname")));
		f.put("child_face", child == null ? "" : str(child.get("user_face")));
		f.put("child_grade", child == null ? "" : str(child.get("grade")));
		return f;
	}

	/**
	 * A notice as InformInfo for userId (whose current child is childId): push_time as
	 * "yyyy-MM-dd HH:mm", content as an object; a shared picture also gets the picture's pictures,
	 * voice, likes, comments and collections, whether userId liked and collected it, its child
	 * (child_id, child_face: the work's author), whether childId follows that child (is_follow) or
	 * is followed by it (is_fans), and its sender's face.
	 */
	static Map<String, Object> notice(Store db, Map<String, Object> push, String userId, String childId) {
		Map<String, Object> n = new LinkedHashMap<>(push);
		n.put("push_time", time(push.get("push_time")));
		if (!(push.get("content") instanceof Map)) {
			n.put("content", Json.map("content", str(push.get("content"))));
		}
		if (n.get("username") == null) {
			n.put("username", str(push.get("send_name")));
		}
		if (isSystem(push)) {
			return n;
		}
		Object imageId = push.get("img_id");
		Map<String, Object> image = db.first("image", "id", imageId);
		// the picture as a work seen by userId and childId (Square.work), or nothing when it is gone
		Map<String, Object> work = image == null ? new LinkedHashMap<String, Object>()
				: Square.work(db, image, userId, childId);
		for (String field : new String[] { "is_liked", "is_collect", "collect_count", "is_follow", "is_fans" }) {
			n.put(field, work.containsKey(field) ? work.get(field) : "0");
		}
		for (String field : new String[] { "child_id", "child_face", "agency", "voice", "voice_time" }) {
			n.put(field, str(work.get(field)));
		}
		if (image != null) {
			List<Map<String, Object>> pictures = Square.imageList(image);
			n.put("image_list", pictures);
			n.put("image_count", String.valueOf(pictures.size()));
			if (str(n.get("img")).isEmpty()) {
				n.put("img", str(image.get("url")));
			}
			n.put("img_thumb", str(image.get("thumb")));
		}
		List<Map<String, Object>> likes = Social.likes(db, imageId, childId);
		n.put("like_list", likes);
		n.put("like_count", String.valueOf(likes.size()));
		List<Map<String, Object>> comments = Social.comments(db, imageId);
		n.put("comment_list", comments);
		n.put("comment_count", String.valueOf(comments.size()));
		n.put("send_child_name", str(work.get("child_name")));
		n.put("send_child_face", n.get("child_face"));
		Map<String, Object> sender = db.first("user", "id", push.get("send_userid"));
		n.put("user_face", sender == null ? "" : str(sender.get("user_face")));
		if (str(n.get("send_face")).isEmpty()) {
			n.put("send_face", n.get("user_face"));
		}
		return n;
	}

	/** A system message (MessageInfo) with the number of its comments. */
	private static Map<String, Object> message(Store db, Map<String, Object> m) {
		Map<String, Object> info = new LinkedHashMap<>(m);
		info.put("comment_count", String.valueOf(db.where("comment", "info_id", m.get("id")).size()));
		return info;
	}

	private static List<Map<String, Object>> newestMessages(Store db) {
		List<Map<String, Object>> list = db.all("message");
		Collections.sort(list, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int byTime = Long.compare(number(b.get("create_time")), number(a.get("create_time")));
				return byTime != 0 ? byTime : Long.compare(number(b.get("id")), number(a.get("id")));
			}
		});
		return list;
	}

	/** The comments of a message (CommentaryInfo), newest first, their times as "yyyy-MM-dd HH:mm". */
	private static List<Map<String, Object>> infoComments(Store db, Object infoId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : db.where("comment", "info_id", infoId)) {
			Map<String, Object> comment = new LinkedHashMap<>(row);
			comment.put("create_time", Square.time(row.get("create_time")));
			list.add(0, comment);
		}
		return list;
	}

	/** The notices, the latest push_time first (then the latest id). */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int byTime = Long.compare(number(b.get("push_time")), number(a.get("push_time")));
				return byTime != 0 ? byTime : Long.compare(number(b.get("id")), number(a.get("id")));
			}
		});
		return rows;
	}

	/** A push_time in milliseconds as "yyyy-MM-dd HH:mm"; other text as it is. */
	private static String time(Object millis) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(str(millis))));
		} catch (NumberFormatException e) {
			return str(millis);
		}
	}

	private static long number(Object o) {
		try {
			return Long.parseLong(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}
}
