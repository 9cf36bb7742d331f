/*
 * Stand-in for the app's backend (stub server): the social endpoints. Likes of a work, comments
 * on a work (text, faces as "[emN]" tags, or voice as an uploaded file), collections of works by a
 * child, follows between children (with their users), an author's page (a child with its works),
 * and the search of works and authors.
 *
 * Tables: "like" (LikeInfo: image_id, user_id, user_name, child_id, create_time), "comment"
 * (CommentaryInfo: image_id, user_id, user_name, to_user_id, to_user_name, message, voice,
 * parent_id, owner_name (the writer's name), child_id, to_child_id, user_face, child_face, child_name,
 * create_time),
 * "collect" (user_id, child_id, image_id, create_time) and "follow" (owner_id and owner_child_id
 * follow user_id and user_child_id). Works are "image" rows, built as SquareWorkInfo by
 * Square.work; children are "child" rows, users "user" rows.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Social {
	/** Collected works per page of api3/getCollect when the app sends no limit. */
	static final int COLLECT_PAGE = 30;
	/** Works per page of an author's page (api3/getchildinfo). */
	static final int AUTHOR_PAGE = 18;

	private Social() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		// ---- likes: each answers the work's likes as the liking child sees them

		s.on("/api3/addLike", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			String userId = r.param("user_id", "");
			if (db.first("user", "id", userId) == null) {
				return Json.fail("请先登录");
			}
			String childId = r.param("child_id", "");
			if (like(db, image.get("id"), userId, childId) == null) {
				db.insert("like", Json.map("image_id", image.get("id"), "user_id", userId, "user_name",
						r.param("user_name", ""), "child_id", childId, "create_time", Store.now()));
			}
			return Json.ok(likes(db, image.get("id"), childId));
		});

		s.on("/api3/deleteLike", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			String childId = r.param("child_id", "");
			Map<String, Object> like = like(db, image.get("id"), r.param("user_id", ""), childId);
			if (like != null) {
				db.delete("like", (String) like.get("id"));
			}
			return Json.ok(likes(db, image.get("id"), childId));
		});

		s.on("/api3/getLike", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			return Json.ok(likes(db, image.get("id"), r.param("my_child_id", "")));
		});

		// ---- comments: a text comment, or a voice comment uploaded as the field "file"; the answer
		// is the work's comments, newest first (a page of them when page and limit are sent)

		s.on("/api3/addComment", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			Map<String, Object> user = db.first("user", "id", r.param("user_id", ""));
			if (user == null) {
				return Json.fail("登录后才能评论");
			}
			Upload file = r.file("file");
			String message = r.param("message", "");
			if (file == null && message.trim().isEmpty()) {
				return Json.fail("写点什么");
			}
			String childId = r.param("child_id", "");
			Map<String, Object> child = db.first("child", "id", childId);
			String writer = child == null ? Square.str(user.get("username")) : Square.str(child.get("realname"));
			// the app sends as owner_name the name of the comment it answers (pid), and reads a
			// comment's owner_name as the name an answer to it addresses: the writer's
			db.insert("comment", Json.map("image_id", image.get("id"), "user_id", user.get("id"),
					"user_name", r.param("user_name", ""), "to_user_id", r.param("to_user_id", ""),
					"to_user_name", r.param("owner_name", r.param("to_user_name", "")), "message", message,
					"voice", file == null ? "" : db.saveUpload(file), "parent_id", r.param("pid", "0"),
					"owner_name", writer, "child_id", childId,
					"to_child_id", r.param("to_child_id", ""), "user_face", Square.str(user.get("user_face")),
					"child_face", child == null ? "" : Square.str(child.get("user_face")),
					"child_name", child == null ? "" : Square.str(child.get("realname")),
					"create_time", Store.now()));
			return Json.ok(Store.page(comments(db, image.get("id")), r.intParam("page", 1), r.intParam("limit", 0)));
		});

		// only the writer of a comment deletes it
		s.on("/api3/deletecomment", r -> {
			Map<String, Object> comment = db.first("comment", "id", r.param("comment_id", ""));
			if (comment == null) {
				return Json.fail("评论不存在");
			}
			if (!Square.str(comment.get("user_id")).equals(r.param("user_id", ""))) {
				return Json.fail("只能删除自己的评论");
			}
			db.delete("comment", (String) comment.get("id"));
			return Json.ok(comments(db, comment.get("image_id")));
		});

		s.on("/api3/getComment", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			return Json.ok(Store.page(comments(db, image.get("id")), r.intParam("page", 1), r.intParam("limit", 0)));
		});

		// ---- collections of works by a child: add and delete answer the work's count (CollectionInfo)

		s.on("/api3/addCollect", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			String userId = r.param("user_id", "");
			if (db.first("user", "id", userId) == null) {
				return Json.fail("请先登录");
			}
			String childId = r.param("child_id", "");
			if (collect(db, image.get("id"), userId, childId) == null) {
				db.insert("collect", Json.map("user_id", userId, "child_id", childId, "image_id", image.get("id"),
						"create_time", Store.now()));
			}
			return Json.ok(Json.map("count", String.valueOf(db.where("collect", "image_id", image.get("id")).size())));
		});

		s.on("/api3/deleteCollect", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			Map<String, Object> row = collect(db, image.get("id"), r.param("user_id", ""), r.param("child_id", ""));
			if (row != null) {
				db.delete("collect", (String) row.get("id"));
			}
			return Json.ok(Json.map("count", String.valueOf(db.where("collect", "image_id", image.get("id")).size())));
		});

		// the works child_id collected (all of user_id's when no child is sent), last collected first
		s.on("/api3/getCollect", r -> {
			String childId = r.param("child_id", "");
			String userId = r.param("user_id", "");
			List<Map<String, Object>> rows = childId.isEmpty() ? db.where("collect", "user_id", userId)
					: db.where("collect", "child_id", childId);
			Collections.reverse(rows);
			List<Map<String, Object>> works = new ArrayList<>();
			for (Map<String, Object> row : Store.page(rows, r.intParam("page", 1), r.intParam("limit", COLLECT_PAGE))) {
				Map<String, Object> image = db.first("image", "id", row.get("image_id"));
				if (image != null) {
					works.add(Square.work(db, image, userId, childId));
				}
			}
			return Json.ok(works);
		});

		// ---- follows: owner_id with owner_child_id follows user_id with user_child_id; the answer is
		// the follower child's follows (AuthorInfo)

		s.on("/api3/addFollow", r -> {
			String followed = r.param("user_child_id", "");
			String follower = r.param("owner_child_id", "");
			if (db.first("user", "id", r.param("owner_id", "")) == null) {
				return Json.fail("登录后才能关注");
			}
			if (db.first("child", "id", followed) == null) {
				return Json.fail("孩子不存在");
			}
			if (followed.equals(follower)) {
				return Json.fail("不能关注自己");
			}
			boolean known = false;
			for (Map<String, Object> row : db.where("follow", "user_child_id", followed)) {
				known |= follower.equals(row.get("owner_child_id")) && r.param("owner_id").equals(row.get("owner_id"));
			}
			if (!known) {
				db.insert("follow", Json.map("user_id", r.param("user_id", ""), "owner_id", r.param("owner_id", ""),
						"user_child_id", followed, "owner_child_id", follower, "create_time", Store.now()));
			}
			return Json.ok(follows(db, follower, follower));
		});

		// type "1": the children child_id follows; any other type: its fans; flags as my_child_id sees them
		s.on("/api3/getFollow", r -> {
			String childId = r.param("child_id", "");
			String myChild = r.param("my_child_id", "");
			return Json.ok("1".equals(r.param("type", "1")) ? follows(db, childId, myChild) : fans(db, childId, myChild));
		});

		// ---- an author's page: child_id with its user_id, counts, whether my_child_id follows it
		// (type 1: not yet, 2: both ways, 3: followed), and one page of its works in imglist

		s.on("/api3/getchildinfo", r -> {
			String childId = r.param("child_id", "");
			Map<String, Object> child = db.first("child", "id", childId);
			if (child == null) {
				return Json.fail("孩子不存在");
			}
			String myChild = r.param("my_child_id", "");
			Map<String, Object> author = author(db, child, myChild);
			boolean follow = followsChild(db, myChild, childId);
			author.put("type", follow ? (followsChild(db, childId, myChild) ? 2 : 3) : 1);
			// one's own child shows all its works, another child its works in the square
			List<Map<String, Object>> images = new ArrayList<>();
			for (Map<String, Object> image : db.all("image")) {
				if (childId.equals(Square.childOf(image)) && (childId.equals(myChild) || "1".equals(image.get("square")))) {
					images.add(0, image);
				}
			}
			author.put("imglist", Square.works(db, Store.page(images, r.intParam("page", 1), AUTHOR_PAGE),
					r.param("my_user_id", ""), myChild));
			return Json.ok(author);
		});

		// ---- search: type "author" finds children by name (AuthorInfo), any other type the works
		// of the square by title or description (ImageInfo); perpage rows a page

		s.on("/api/search", r -> {
			String query = r.param("query", "").trim().toLowerCase(Locale.ROOT);
			if (query.isEmpty()) {
				return Json.fail("请输入要搜索的内容");
			}
			int page = r.intParam("page", 1);
			int perpage = r.intParam("perpage", 20);
			List<Map<String, Object>> found = new ArrayList<>();
			if ("author".equals(r.param("type", ""))) {
				for (Map<String, Object> child : db.all("child")) {
					if (Square.str(child.get("realname")).toLowerCase(Locale.ROOT).contains(query)) {
						found.add(author(db, child, ""));
					}
				}
			} else {
				for (Map<String, Object> image : Square.squareWorks(db)) {
					if ((Square.str(image.get("title")) + "\n" + Square.str(image.get("describe")))
							.toLowerCase(Locale.ROOT).contains(query)) {
						// read as ImageInfo, whose sizes are numbers
						Map<String, Object> work = Square.work(db, image, "");
						for (String size : new String[] { "big_width", "big_height" }) {
							if (!Square.str(work.get(size)).matches("\\d+")) {
								work.remove(size);
							}
						}
						found.add(work);
					}
				}
			}
			return Json.ok(Store.page(found, page, perpage));
		});
	}

	/** The like of imageId by userId (and childId when one is sent), or null. */
	static Map<String, Object> like(Store db, Object imageId, String userId, String childId) {
		for (Map<String, Object> row : db.where("like", "image_id", imageId)) {
			if (userId.equals(Square.str(row.get("user_id"))) && childId.equals(Square.str(row.get("child_id")))) {
				return row;
			}
		}
		return null;
	}

	/**
	 * The likes of a picture (LikeInfo) as the child myChild sees them: each liker's face, its
	 * child's age, and whether myChild follows the liking child (is_follow) or is followed by it
	 * (is_fans), "1" or "0".
	 */
	static List<Map<String, Object>> likes(Store db, Object imageId, String myChild) {
		List<Map<String, Object>> list = Square.likes(db, imageId);
		for (Map<String, Object> like : list) {
			String childId = Square.str(like.get("child_id"));
			Map<String, Object> child = db.first("child", "id", childId);
			like.put("child_age", child == null ? "" : Square.age(child));
			like.put("image_count", String.valueOf(Square.childWorks(db, childId).size()));
			like.put("is_follow", flag(followsChild(db, myChild, childId)));
			like.put("is_fans", flag(followsChild(db, childId, myChild)));
		}
		return list;
	}

	/** The comments of a picture (CommentaryInfo), newest first, with their times as "yyyy-MM-dd HH:mm". */
	static List<Map<String, Object>> comments(Store db, Object imageId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : Square.comments(db, imageId)) {
			Map<String, Object> comment = new LinkedHashMap<>(row);
			comment.put("create_time", Square.time(row.get("create_time")));
			list.add(comment);
		}
		return list;
	}

	/** The collection of imageId by userId (and childId when one is sent), or null. */
	static Map<String, Object> collect(Store db, Object imageId, String userId, String childId) {
		for (Map<String, Object> row : db.where("collect", "image_id", imageId)) {
			if (userId.equals(Square.str(row.get("user_id"))) && childId.equals(Square.str(row.get("child_id")))) {
				return row;
			}
		}
		return null;
	}

	/** Whether the child follower follows the child followed. */
	static boolean followsChild(Store db, String follower, String followed) {
		if (follower == null || follower.isEmpty() || followed == null || followed.isEmpty()) {
			return false;
		}
		for (Map<String, Object> row : db.where("follow", "owner_child_id", follower)) {
			if (followed.equals(Square.str(row.get("user_child_id")))) {
				return true;
			}
		}
		return false;
	}

	/** The number of children childId follows (ChildInfo.child_follow_count). */
	static int followCount(Store db, Object childId) {
		return db.where("follow", "owner_child_id", childId).size();
	}

	/** The number of children following childId (ChildInfo.child_fans_count). */
	static int fansCount(Store db, Object childId) {
		return db.where("follow", "user_child_id", childId).size();
	}

	/** The number of works childId collected (ChildInfo.child_collect_count). */
	static int collectCount(Store db, Object childId) {
		return db.where("collect", "child_id", childId).size();
	}

	/** The children childId follows, as myChild sees them. */
	static List<Map<String, Object>> follows(Store db, String childId, String myChild) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : db.where("follow", "owner_child_id", childId)) {
			Map<String, Object> child = db.first("child", "id", row.get("user_child_id"));
			if (child != null) {
				list.add(author(db, child, myChild));
			}
		}
		return list;
	}

	/** The children that follow childId, as myChild sees them. */
	static List<Map<String, Object>> fans(Store db, String childId, String myChild) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> row : db.where("follow", "user_child_id", childId)) {
			Map<String, Object> child = db.first("child", "id", row.get("owner_child_id"));
			if (child != null) {
				list.add(author(db, child, myChild));
			}
		}
		return list;
	}

	/**
	 * A child as an author (AuthorInfo): the child (child_id, child_name, child_face, child_age),
	 * its first user (user_id, username, user_face, address, ...), its counts of follows, fans and
	 * square works, and whether myChild follows it (is_follow) or is followed by it (is_fans).
	 */
	static Map<String, Object> author(Store db, Map<String, Object> child, String myChild) {
		String childId = Square.str(child.get("id"));
		Map<String, Object> user = null;
		for (Map<String, Object> link : db.where("user_child", "child_id", childId)) {
			user = db.first("user", "id", link.get("user_id"));
			if (user != null) {
				break;
			}
		}
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("id", user == null ? "" : Square.str(user.get("id")));
		a.put("user_id", a.get("id"));
		a.put("owner_id", a.get("id"));
		for (String field : new String[] { "username", "email", "mobile", "user_face", "address", "user_type" }) {
			a.put(field, user == null ? "" : Square.str(user.get(field)));
		}
		a.put("child_id", childId);
		a.put("child_name", Square.str(child.get("realname")));
		a.put("childname", a.get("child_name"));
		a.put("child_face", Square.str(child.get("user_face")));
		a.put("child_age", Square.age(child));
		a.put("child_grade", Square.str(child.get("grade")));
		a.put("follow", String.valueOf(followCount(db, childId)));
		a.put("fans", String.valueOf(fansCount(db, childId)));
		a.put("workCount", String.valueOf(Square.childWorks(db, childId).size()));
		a.put("is_follow", flag(followsChild(db, myChild, childId)));
		a.put("is_fans", flag(followsChild(db, childId, myChild)));
		return a;
	}

	private static String flag(boolean b) {
		return b ? "1" : "0";
	}
}
