/*
 * Stand-in for the app's backend (stub server): the picture endpoints. A work of one or more
 * pictures is sent at a small size (addImage), then each picture's original (addImageBig), then
 * its voice (addImageVoice); a work's text, child, album and pictures are edited (editImage).
 *
 * Table "image": one row per work, with the field names of bean/ImageInfo: id, owner_id (user),
 * child_id and author_id (child), album_id, assn_id (organisation, when sent from one), title,
 * describe, realname and child_name (the child's name), author_grade, dynamic, square ("1" when
 * shown in the square), agency, url and thumb (the first picture), big_width and big_height (its
 * size), voice and voice_time, tag_id, create_time, and image_list: the pictures in order, each
 * {image_list_id, url, thumb} (bean/ImageInfoList). A picture's thumb is the small copy; its url is
 * the small copy until the original arrives, then the original. Table "image_list" holds the same
 * picture rows (id = image_list_id, image_id, big = "1" once the original arrived).
 */
package stubserver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class Pictures {
	private Pictures() {
	}

	static void register(StubServer s) {
		final Store db = s.store();

		// a new work: fields and file1..fileN, the pictures at a small size
		Endpoint addImage = r -> {
			Map<String, Object> user = db.first("user", "id", r.param("user_id", ""));
			if (user == null) {
				return Json.fail("请先登录");
			}
			List<Upload> files = numberedFiles(r);
			if (files.isEmpty()) {
				return Json.fail("请选择至少一个作品");
			}
			String childId = r.param("child_id", "");
			Map<String, Object> child = db.first("child", "id", childId);
			String albumId = r.param("album_id", "");
			if (db.first("album", "id", albumId) == null) {
				albumId = "";
			}
			// no album sent, or one deleted since: the child's default album, else its first one
			if (albumId.isEmpty() && child != null && child.get("default_album_id") != null) {
				albumId = child.get("default_album_id").toString();
			}
			if (albumId.isEmpty() && !db.where("album", "author_id", childId).isEmpty()) {
				albumId = db.where("album", "author_id", childId).get(0).get("id").toString();
			}
			String childName = child != null && child.get("realname") != null ? child.get("realname").toString()
					: r.param("realname", "");
			Map<String, Object> row = db.insert("image", Json.map("owner_id", user.get("id"), "child_id", childId,
					"author_id", childId, "album_id", albumId, "assn_id", r.param("assn_id", ""),
					"title", r.param("title", ""), "describe", r.param("describe", ""), "realname", childName,
					"child_name", childName, "author_grade", r.param("author_grade", child == null
							|| child.get("grade") == null ? "" : child.get("grade").toString()),
					"dynamic", r.param("dynamic", "1"), "square", r.param("square", "0"), "agency", "",
					"url", "", "thumb", "", "big_width", "0", "big_height", "0", "voice", "", "voice_time", "0",
					"tag_id", "", "create_time", Store.now()));
			List<Map<String, Object>> list = new ArrayList<>();
			for (Upload file : files) {
				String path = db.saveUpload(file);
				Map<String, Object> picture = db.insert("image_list",
						Json.map("image_id", row.get("id"), "url", path, "thumb", path));
				picture.put("image_list_id", picture.get("id"));
				list.add(picture);
			}
			row.put("image_list", list);
			showFirst(row, files.get(0));
			return Json.ok(row);
		};
		s.on("/api2/addImage", addImage);
		// the same from an organisation's page, with assn_id
		s.on("/assn/addAssnImage", addImage);

		// the original of a work's next picture: child_id, img_id and "file" (or file1..fileN)
		Endpoint addImageBig = r -> {
			Map<String, Object> row = db.first("image", "id", r.param("img_id", ""));
			if (row == null) {
				return Json.fail("作品不存在");
			}
			List<Upload> files = new ArrayList<>();
			if (r.file("file") != null) {
				files.add(r.file("file"));
			}
			files.addAll(numberedFiles(r));
			List<String> urls = new ArrayList<>();
			for (Upload file : files) {
				for (Map<String, Object> picture : pictures(row)) {
					if (!"1".equals(picture.get("big"))) {
						String path = db.saveUpload(file);
						picture.put("url", path);
						picture.put("big", "1");
						if (picture == pictures(row).get(0)) {
							showFirst(row, file);
						}
						urls.add(path);
						break;
					}
				}
			}
			return Json.ok(Json.map("id", row.get("id"), "url", urls.isEmpty() ? "" : urls.get(0)));
		};
		s.on("/api2/addImageBig", addImageBig);
		s.on("/api/addImageBig", addImageBig);

		// a work's voice: id, "file", voice_time (seconds)
		s.on("/api/addImageVoice", r -> {
			Map<String, Object> row = db.first("image", "id", r.param("id", ""));
			if (row == null) {
				return Json.fail("作品不存在");
			}
			Upload file = r.file("file");
			if (file == null) {
				return Json.fail("没有录音");
			}
			row.put("voice", db.saveUpload(file));
			row.put("voice_time", r.param("voice_time", "0"));
			return Json.ok(Json.map("id", row.get("id"), "url", row.get("voice"), "voice_time", row.get("voice_time")));
		});

		// a work edited: id, user_id, title, describe, child_id, album_id, and its pictures in
		// their new order as file1..fileN: an image_list_id, or a new file (fileidN = the
		// picture it replaces)
		s.on("/api2/editImage", r -> {
			Map<String, Object> row = db.first("image", "id", r.param("id", ""));
			if (row == null) {
				return Json.fail("作品不存在");
			}
			if (!String.valueOf(row.get("owner_id")).equals(r.param("user_id", ""))) {
				return Json.fail("只能编辑自己的作品");
			}
			List<Map<String, Object>> list = new ArrayList<>();
			Upload first = null;
			for (int i = 1; r.param("file" + i) != null || r.file("file" + i) != null; i++) {
				Upload file = r.file("file" + i);
				Map<String, Object> picture = picture(row, file == null ? r.param("file" + i) : r.param("fileid" + i, ""));
				if (file != null) {
					if (picture == null) {
						picture = db.insert("image_list", Json.map("image_id", row.get("id")));
						picture.put("image_list_id", picture.get("id"));
					}
					String path = db.saveUpload(file);
					picture.put("url", path);
					picture.put("thumb", path);
					picture.put("big", "1");
					if (i == 1) {
						first = file;
					}
				}
				if (picture != null) {
					list.add(picture);
				}
			}
			if (!list.isEmpty()) {
				row.put("image_list", list);
				row.put("url", list.get(0).get("url"));
				row.put("thumb", list.get(0).get("thumb"));
				if (first != null) {
					showFirst(row, first);
				}
			}
			row.put("title", r.param("title", ""));
			row.put("describe", r.param("describe", ""));
			String childId = r.param("child_id", "");
			Map<String, Object> child = db.first("child", "id", childId);
			if (child != null) {
				row.put("child_id", childId);
				row.put("author_id", childId);
				row.put("realname", child.get("realname"));
				row.put("child_name", child.get("realname"));
			}
			if (!r.param("album_id", "").isEmpty()) {
				row.put("album_id", r.param("album_id"));
			}
			return Json.ok(row);
		});
	}

	/** The uploads named file1, file2, ... in that order (up to the first missing number). */
	static List<Upload> numberedFiles(Request r) {
		List<Upload> files = new ArrayList<>();
		for (int i = 1; r.file("file" + i) != null; i++) {
			files.add(r.file("file" + i));
		}
		return files;
	}

	/** The pictures (image_list) of an image row, in order. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> pictures(Map<String, Object> row) {
		Object list = row.get("image_list");
		return list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<>();
	}

	private static Map<String, Object> picture(Map<String, Object> row, String imageListId) {
		for (Map<String, Object> picture : pictures(row)) {
			if (String.valueOf(picture.get("image_list_id")).equals(imageListId)) {
				return picture;
			}
		}
		return null;
	}

	/** The row's url, thumb and size from its first picture (file: that picture's upload). */
	private static void showFirst(Map<String, Object> row, Upload file) {
		Map<String, Object> first = pictures(row).get(0);
		row.put("url", first.get("url"));
		row.put("thumb", first.get("thumb"));
		int[] size = size(file.data);
		if (size != null) {
			row.put("big_width", String.valueOf(size[0]));
			row.put("big_height", String.valueOf(size[1]));
		}
	}

	/** Width and height of a picture file, or null when it is none the JDK reads. */
	private static int[] size(byte[] data) {
		try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				return null;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new int[] { reader.getWidth(0), reader.getHeight(0) };
			} finally {
				reader.dispose();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
