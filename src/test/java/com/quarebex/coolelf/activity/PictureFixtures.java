package com.quarebex.coolelf.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarebex.coolelf.AppTestCase.QueryProvider;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.bean.ChildInfo;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.dbutils.DBCreateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import stubserver.Json;
import stubserver.StubServer;
import stubserver.Upload;

/** What the pictures tests share: pictures on the phone, a child with its album, the upload services. */
public final class PictureFixtures {
	private PictureFixtures() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A real JPEG file of w x h pixels in one colour. */
	public static File jpeg(File dir, String name, int w, int h, int color) throws Exception {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** A camera folder on the phone with n pictures (80 x 60): the media store's pictures, newest first. */
	public static List<String> cameraPictures(int n) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			paths.add(jpeg(new File(app().getFilesDir(), "Camera"), "IMG_" + i + ".jpg", 80, 60,
					Color.rgb(40 * i, 200, 100)).getPath());
		}
		final List<String> known = paths;
		ContentProvider mediaStore = new QueryProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				for (String path : known) {
					cursor.addRow(new Object[] { path });
				}
				return cursor;
			}

			/** A scan (MediaStore.scanFile, e.g. of a camera's output file) knows the file by its path. */
			@Override
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle scanned = new Bundle();
				scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return scanned;
			}
		};
		ProviderInfo info = new ProviderInfo();
		info.authority = MediaStore.AUTHORITY;
		mediaStore.attachInfo(app(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
		return paths;
	}

	/**
	 * A child of the user with its default album on the server, known to the phone as the child
	 * list getChilds leaves (one child: works go straight to it).
	 */
	public static ChildInfo childWithAlbum(StubServer server, Map<String, Object> user, String name) {
		Map<String, Object> child = server.store().insert("child", Json.map("realname", name, "grade", "大班"));
		Map<String, Object> album = server.store().insert("album", Json.map("title", name + "的作品集",
				"owner_id", user.get("id"), "author_id", child.get("id")));
		child.put("default_album_id", album.get("id"));
		child.put("default_album_name", album.get("title"));
		server.store().insert("user_child", Json.map("user_id", user.get("id"), "child_id", child.get("id")));
		ArrayList<ChildInfo> children = new Gson().fromJson(Json.write(Arrays.asList(child)),
				new TypeToken<ArrayList<ChildInfo>>() {
				}.getType());
		((IApplication) app()).setChildListData(children);
		return children.get(0);
	}

	/**
	 * A work of n pictures (80 x 60) of the child, uploaded with its originals, as the edit
	 * screen gets it (ImageInfo).
	 */
	public static ImageInfo uploadedWork(StubServer server, Map<String, Object> user, ChildInfo child, int n)
			throws Exception {
		Map<String, Object> row = server.store().insert("image", Json.map("owner_id", user.get("id"),
				"child_id", child.id, "author_id", child.id, "album_id", child.default_album_id, "title", "旧名字",
				"describe", "旧说明", "realname", child.realname, "child_name", child.realname, "url", "",
				"thumb", "", "voice", "", "voice_time", "0", "create_time", "1700000000"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < n; i++) {
			File file = jpeg(app().getCacheDir(), "work" + i + ".jpg", 80, 60, Color.BLUE);
			String path = server.store().saveUpload(new Upload("file", file.getName(), Files.readAllBytes(file.toPath())));
			Map<String, Object> picture = server.store().insert("image_list",
					Json.map("image_id", row.get("id"), "url", path, "thumb", path, "big", "1"));
			picture.put("image_list_id", picture.get("id"));
			list.add(picture);
		}
		row.put("image_list", list);
		row.put("url", list.get(0).get("url"));
		row.put("thumb", list.get(0).get("thumb"));
		return new Gson().fromJson(Json.write(row), ImageInfo.class);
	}

	/**
	 * Runs the services the app started (and those they start) as the system would; returns
	 * their class names in order.
	 */
	public static List<String> runStartedServices() throws Exception {
		List<String> ran = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null;) {
			@SuppressWarnings("unchecked")
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(cls, intent).create().startCommand(0, ran.size() + 1);
			ran.add(cls.getSimpleName());
		}
		return ran;
	}

	/** The upload databases as a new process opens them (DBCreateUtil keeps them for the process). */
	public static void freshUploadDatabases() throws Exception {
		Field instance = DBCreateUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}
