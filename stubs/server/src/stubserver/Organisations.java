/*
 * Stand-in for the app's backend (stub server): the organisation endpoints. The organisations
 * list (paged), an organisation's page, following it, the works posted for it and its
 * discussion (comments in text or voice, replies, deletion); also withdrawing a work from the
 * square (api3/deletePubSquare).
 *
 * Tables: "assn" (OrganiInfo field names, seeded from seed.json's "assn" list; id = assn_id),
 * "assn_follow" (assn_id, user_id, child_id, create_time), "assn_comment" (CommentaryInfo field
 * names plus assn_id). The works of an organisation are the "image" rows whose assn_id is its id,
 * built as the square builds its works (Square.works).
 */
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Organisations {
	private Organisations() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		s.on("/assn/getAssnList", r -> {
			List<Map<String, Object>> page = Store.page(db.all("assn"), r.intParam("page", 1), r.intParam("limit", 15));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> assn : page) {
				list.add(organisation(db, assn));
			}
			return Json.ok(list);
		});

		// the organisation with one page of its works (assn_image_list)
		s.on("/assn/getAssnDetail", r -> {
			Map<String, Object> assn = db.first("assn", "id", r.param("assn_id", ""));
			if (assn == null) {
				return Json.fail("机构不存在");
			}
			Map<String, Object> data = organisation(db, assn);
			data.put("assn_image_list", Store.page(works(db, assn, r.param("user_id", ""), r.param("child_id", "")),
					r.intParam("page", 1), r.intParam("limit", 15)));
			return Json.ok(data);
		});

		s.on("/assn/getAssnImageList", r -> {
			Map<String, Object> assn = db.first("assn", "id", r.param("assn_id", ""));
			if (assn == null) {
				return Json.fail("机构不存在");
			}
			return Json.ok(Store.page(works(db, assn, r.param("user_id", ""), r.param("child_id", "")),
					r.intParam("page", 1), r.intParam("limit", 15)));
		});

		s.on("/assn/addAssnFollow", r -> {
			Map<String, Object> assn = db.first("assn", "id", r.param("assn_id", ""));
			if (assn == null) {
				return Json.fail("机构不存在");
			}
			String userId = r.param("user_id", "");
			if (db.first("user", "id", userId) == null) {
				return Json.fail("请先登录");
			}
			for (Map<String, Object> f : db.where("assn_follow", "assn_id", assn.get("id"))) {
				if (userId.equals(f.get("user_id"))) {
					return Json.fail("你已经关注过了");
				}
			}
			db.insert("assn_follow", Json.map("assn_id", assn.get("id"), "user_id", userId, "child_id",
					r.param("child_id", ""), "create_time", Store.now()));
			return Json.ok(organisation(db, assn));
		});

		// a comment or reply (pid = the comment answered, "0" for none), in text or as a voice file
		s.on("/assn/addAssnComment", r -> {
			Map<String, Object> assn = db.first("assn", "id", r.param("assn_id", ""));
			if (assn == null) {
				return Json.fail("机构不存在");
			}
			Map<String, Object> user = db.first("user", "id", r.param("user_id", ""));
			if (user == null) {
				return Json.fail("请先登录");
			}
			Upload voice = r.file("file");
			String message = r.param("message", "");
			if (voice == null && message.trim().isEmpty()) {
				return Json.fail("评论内容不能为空");
			}
			String pid = r.param("pid", "0");
			if (!"0".equals(pid) && db.first("assn_comment", "id", pid) == null) {
				return Json.fail("回复的评论不存在");
			}
			String childId = r.param("child_id", "");
			Map<String, Object> child = db.first("child", "id", childId);
			Map<String, Object> c = Json.map("assn_id", assn.get("id"), "info_id", assn.get("id"),
					"user_id", user.get("id"), "user_name", r.param("user_name", ""),
					"to_user_id", r.param("to_user_id", ""), "to_user_name", r.param("to_user_name", ""),
					"to_child_id", r.param("to_child_id", ""), "message", message,
					"voice", voice == null ? "" : db.saveUpload(voice), "parent_id", pid,
					"owner_name", r.param("owner_name", ""), "child_id", childId,
					"child_name", child == null ? "" : str(child.get("realname")),
					"child_face", child == null ? "" : str(child.get("user_face")),
					"user_face", str(user.get("user_face")), "create_time", Store.now());
			db.insert("assn_comment", c);
			// the comments up to the page the screen has loaded, newest first
			int limit = r.intParam("limit", 20);
			return Json.ok(Store.page(comments(db, assn.get("id")), 1, limit * Math.max(1, r.intParam("page", 1))));
		});

		s.on("/assn/getAssnComment", r -> {
			Map<String, Object> assn = db.first("assn", "id", r.param("assn_id", ""));
			if (assn == null) {
				return Json.fail("机构不存在");
			}
			return Json.ok(Store.page(comments(db, assn.get("id")), r.intParam("page", 1), r.intParam("limit", 20)));
		});

		// deletes the comment with its replies; answers the organisation's remaining comments
		s.on("/assn/delAssnComment", r -> {
			Map<String, Object> c = db.first("assn_comment", "id", r.param("assn_comment_id", ""));
			if (c == null) {
				return Json.fail("评论不存在");
			}
			db.delete("assn_comment", str(c.get("id")));
			for (Map<String, Object> reply : db.where("assn_comment", "parent_id", c.get("id"))) {
				db.delete("assn_comment", str(reply.get("id")));
			}
			return Json.ok(comments(db, c.get("assn_id")));
		});

		// takes the user's own work out of the square (it stays in its album)
		s.on("/api3/deletePubSquare", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			if (!r.param("user_id", "").equals(str(image.get("owner_id")))) {
				return Json.fail("只能取消自己的作品");
			}
			image.put("square", "0");
			return Json.ok(new LinkedHashMap<>(image));
		});
	}

	/** The organisation as OrganiInfo reads it: its row, is_end from its end date, the works count. */
	static Map<String, Object> organisation(Store db, Map<String, Object> assn) {
		Map<String, Object> m = new LinkedHashMap<>(assn);
		m.put("assn_id", str(assn.get("id")));
		m.put("assn_image_count", String.valueOf(db.where("image", "assn_id", assn.get("id")).size()));
		String end = str(assn.get("assn_end_time"));
		boolean ended = false;
		try {
			ended = !end.isEmpty() && LocalDate.parse(end).isBefore(LocalDate.now());
		} catch (RuntimeException e) {
			ended = false;
		}
		m.put("is_end", ended ? "1" : "0");
		return m;
	}

	/**
	 * The works posted for the organisation, newest first, as SquareWorkInfo reads them for the user
	 * userId and the child childId (Square.works).
	 */
	static List<Map<String, Object>> works(Store db, Map<String, Object> assn, String userId, String childId) {
		List<Map<String, Object>> rows = db.where("image", "assn_id", assn.get("id"));
		Collections.reverse(rows);
		return Square.works(db, rows, userId, childId);
	}

	/** The organisation's comments, newest first. */
	static List<Map<String, Object>> comments(Store db, Object assnId) {
		List<Map<String, Object>> list = db.where("assn_comment", "assn_id", assnId);
		Collections.reverse(list);
		return list;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}
}
