package com.quarebex.coolelf.activity;

import com.quarebex.coolelf.bean.AlbumInfo;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;

import java.util.Map;

import stubserver.Json;
import stubserver.StubServer;

/** What the album tests share: a child of the user, an album of it, its pictures on the server. */
public final class AlbumFixtures {
	private AlbumFixtures() {
	}

	/** A child row linked to the user, as the phone knows it. */
	public static ChildInfo child(StubServer server, Map<String, Object> user, String name) {
		Map<String, Object> row = server.store().insert("child", Json.map("realname", name, "grade", "大班"));
		server.store().insert("user_child", Json.map("user_id", user.get("id"), "child_id", row.get("id")));
		ChildInfo child = new ChildInfo();
		child.id = (String) row.get("id");
		child.realname = name;
		child.grade = "大班";
		return child;
	}

	/** An album of the user for the child, stored on the server, as the screens get it. */
	public static AlbumInfo album(StubServer server, Map<String, Object> user, ChildInfo child, String title) {
		Map<String, Object> row = server.store().insert("album", Json.map("title", title, "describe", "",
				"grade", "", "template_id", "1", "owner_id", user.get("id"), "author_id", child.id));
		AlbumInfo album = new AlbumInfo();
		album.id = (String) row.get("id");
		album.title = title;
		album.owner_id = (String) user.get("id");
		album.author_id = child.id;
		album.realname = child.realname;
		album.template_id = "1";
		return album;
	}

	/** A picture of the album, stored as Pictures stores a work (one picture in image_list). */
	public static Map<String, Object> image(StubServer server, AlbumInfo album, String title) {
		Map<String, Object> row = server.store().insert("image", Json.map("owner_id", album.owner_id,
				"child_id", album.author_id, "author_id", album.author_id, "album_id", album.id, "title", title,
				"describe", "", "url", "/Uploads/" + title + ".jpg", "thumb", "/Uploads/" + title + ".jpg",
				"voice", "", "voice_time", "0", "square", "0", "create_time", "1700000000"));
		row.put("image_list", java.util.Arrays.asList(Json.map("image_list_id", row.get("id"), "url", row.get("url"),
				"thumb", row.get("thumb"))));
		return row;
	}

	/** The picture as the album grid hands it to the detail page. */
	public static ImageInfo info(Map<String, Object> row) {
		ImageInfo info = new ImageInfo();
		info.id = (String) row.get("id");
		info.author_id = (String) row.get("author_id");
		info.album_id = (String) row.get("album_id");
		info.title = (String) row.get("title");
		return info;
	}
}
