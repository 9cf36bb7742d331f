/*
 * Stand-in for the app's backend (stub server): the album endpoints (add, edit, delete and list
 * albums), an album's pictures page by page, a picture's detail with its likes and comments, and
 * deleting a picture (taking it back from the square, api3/deletePubSquare, is in Organisations).
 *
 * Table "album": rows with the field names of bean/AlbumInfo (id, title, describe, grade,
 * template_id, owner_id = the user, author_id = the child, pic_url, create_time). Pictures are the
 * rows of table "image" (bean/ImageInfo fields, written by Pictures); likes and comments are the
 * rows of "like" and "comment" (Social), read here by image_id.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Albums {
	private Albums() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		s.on("/api/addAlbum", r -> {
			String title = r.param("title", "").trim();
			if (title.isEmpty()) {
				return Json.fail("请添加作品集名称");
			}
			if (r.param("owner_id", "").isEmpty()) {
				return Json.fail("请先登录");
			}
			if (db.first("child", "id", r.param("author_id", "")) == null) {
				return Json.fail("请选择孩子");
			}
			Map<String, Object> album = newAlbum(db, r.param("owner_id"), r.param("author_id"), title);
			album.put("describe", r.param("describe", ""));
			album.put("grade", r.param("grade", ""));
			album.put("template_id", r.param("template_id", "1"));
			album.put("pic_url", r.param("pic_url", ""));
			return Json.ok(withChild(db, album));
		});

		// changes the fields sent with a value; only the album's owner may
		s.on("/api/editAlbum", r -> {
			Map<String, Object> album = db.first("album", "id", r.param("id", ""));
			if (album == null) {
				return Json.fail("作品集不存在");
			}
			if (!String.valueOf(album.get("owner_id")).equals(r.param("owner_id", ""))) {
				return Json.fail("无权修改此作品集");
			}
			if (r.param("title") != null && r.param("title").trim().isEmpty()) {
				return Json.fail("请添加作品集名称");
			}
			for (String field : new String[] { "title", "describe", "template_id", "grade", "pic_url" }) {
				String value = r.param(field, "").trim();
				if (!value.isEmpty() && !"null".equals(value)) {
					album.put(field, value);
				}
			}
			for (Map<String, Object> child : db.where("child", "default_album_id", album.get("id"))) {
				child.put("default_album_name", album.get("title"));
			}
			return Json.ok(withChild(db, album));
		});

		// the album goes with its pictures
		s.on("/api/deleteAlbum", r -> {
			Map<String, Object> album = db.first("album", "id", r.param("id", ""));
			if (album == null) {
				return Json.fail("作品集不存在");
			}
			if (!String.valueOf(album.get("owner_id")).equals(r.param("owner_id", ""))) {
				return Json.fail("无权删除此作品集");
			}
			for (Map<String, Object> image : db.where("image", "album_id", album.get("id"))) {
				deleteImage(db, image);
			}
			db.delete("album", (String) album.get("id"));
			// a child whose default album it was gets its oldest album left, or a new one
			for (Map<String, Object> child : db.where("child", "default_album_id", album.get("id"))) {
				List<Map<String, Object>> left = db.where("album", "author_id", child.get("id"));
				if (left.isEmpty()) {
					Children.withAlbum(db, album.get("owner_id"), child);
				} else {
					child.put("default_album_id", left.get(0).get("id"));
					child.put("default_album_name", left.get(0).get("title"));
				}
			}
			return Json.ok(new LinkedHashMap<>());
		});

		// the albums of a child: author_id (or child_id) = the child; owner_id / user_id is the asker
		s.on("/api/getAlbum1", r -> {
			String child = r.param("author_id", r.param("child_id", ""));
			if (child.isEmpty()) {
				return Json.fail("请选择孩子");
			}
			return Json.ok(ofChild(db, child));
		});

		// the pictures of an album (album_id) or of a tag (tag_id), newest first, page by page
		s.on("/api2/getImage", r -> {
			String album = r.param("album_id", "");
			String tag = r.param("tag_id", "");
			String child = r.param("child_id", "");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> image : db.all("image")) {
				boolean inAlbum = !album.isEmpty() && album.equals(str(image.get("album_id")));
				boolean inTag = album.isEmpty() && !tag.isEmpty() && tag.equals(str(image.get("tag_id")))
						&& (child.isEmpty() || child.equals(str(image.get("author_id"))));
				if (inAlbum || inTag) {
					rows.add(image);
				}
			}
			Collections.reverse(rows);
			List<Object> page = new ArrayList<>();
			for (Map<String, Object> image : Store.page(rows, r.intParam("page", 1), r.intParam("limit", 30))) {
				page.add(new LinkedHashMap<>(image));
			}
			return Json.ok(page);
		});

		// one picture with its pictures (image_list), likes, comments and the next picture's id
		s.on("/api3/getAlbumImageDetail", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("image_id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			return Json.ok(detail(db, image));
		});

		s.on("/api/deleteImage", r -> {
			Map<String, Object> image = db.first("image", "id", r.param("id", ""));
			if (image == null) {
				return Json.fail("作品不存在");
			}
			if (!str(image.get("owner_id")).equals(r.param("owner_id", ""))) {
				return Json.fail("无权删除此作品");
			}
			deleteImage(db, image);
			// no data: the album grid takes an empty answer as the picture gone (showNoData)
			return Json.ok(null);
		});
	}

	/** Stores a new album of the user (owner) for the child (author) and returns its row. */
	static Map<String, Object> newAlbum(Store db, Object ownerId, Object childId, String title) {
		return db.insert("album", Json.map("title", title, "describe", "", "grade", "", "template_id", "1",
				"owner_id", str(ownerId), "author_id", str(childId), "pic_url", "", "create_time", Store.now()));
	}

	/**
	 * The child's albums (AlbumInfo), oldest first, each with realname (the child's name) and
	 * imglist (its newest pictures, at most 3).
	 */
	static List<Map<String, Object>> ofChild(Store db, Object childId) {
		List<Map<String, Object>> albums = new ArrayList<>();
		for (Map<String, Object> album : db.where("album", "author_id", childId)) {
			Map<String, Object> m = withChild(db, album);
			List<Map<String, Object>> images = db.where("image", "album_id", album.get("id"));
			Collections.reverse(images);
			List<Map<String, Object>> imglist = new ArrayList<>();
			for (Map<String, Object> image : images.subList(0, Math.min(3, images.size()))) {
				imglist.add(new LinkedHashMap<>(image));
			}
			m.put("imglist", imglist);
			albums.add(m);
		}
		return albums;
	}

	/** The picture as the detail page reads it (ImageInfo with image_list, like_list, comment_list). */
	static Map<String, Object> detail(Store db, Map<String, Object> image) {
		Map<String, Object> m = new LinkedHashMap<>(image);
		Object list = image.get("image_list");
		if (!(list instanceof List) || ((List<?>) list).isEmpty()) {
			m.put("image_list", List.of(Json.map("image_list_id", image.get("id"), "url", str(image.get("url")),
					"thumb", str(image.get("thumb")))));
		}
		List<Map<String, Object>> likes = db.where("like", "image_id", image.get("id"));
		List<Map<String, Object>> comments = db.where("comment", "image_id", image.get("id"));
		Collections.reverse(comments);
		m.put("like_list", likes);
		m.put("like_count", String.valueOf(likes.size()));
		m.put("comment_list", comments);
		m.put("comment_count", String.valueOf(comments.size()));
		if (image.get("pub_type") == null) {
			m.put("pub_type", "1".equals(str(image.get("square"))) ? "2" : "0");
		}
		// the album's pictures run newest first, as in the grid; the next one is the older one
		String next = "0";
		if (!str(image.get("album_id")).isEmpty()) {
			List<Map<String, Object>> inAlbum = db.where("image", "album_id", image.get("album_id"));
			int at = inAlbum.indexOf(image);
			if (at > 0) {
				next = str(inAlbum.get(at - 1).get("id"));
			}
		}
		m.put("next_id", next);
		return m;
	}

	/** Removes a picture (a work) with its pictures, likes and comments. */
	static void deleteImage(Store db, Map<String, Object> image) {
		String id = str(image.get("id"));
		for (Map<String, Object> picture : db.where("image_list", "image_id", id)) {
			db.delete("image_list", str(picture.get("id")));
		}
		for (Map<String, Object> like : db.where("like", "image_id", id)) {
			db.delete("like", str(like.get("id")));
		}
		for (Map<String, Object> comment : db.where("comment", "image_id", id)) {
			db.delete("comment", str(comment.get("id")));
		}
		db.delete("image", id);
	}

	/** A copy of the album row with realname, the name of its child. */
	static Map<String, Object> withChild(Store db, Map<String, Object> album) {
		Map<String, Object> m = new LinkedHashMap<>(album);
		Map<String, Object> child = db.first("child", "id", album.get("author_id"));
		m.put("realname", child == null ? "" : str(child.get("realname")));
		return m;
	}

	private static String str(Object o) {
		return o == null ? "" : o.toString();
	}
}
