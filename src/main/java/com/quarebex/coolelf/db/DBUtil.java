package com.quarebex.coolelf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.quarebex.coolelf.IApplication;
import com.quarebex.coolelf.bean.ImageInfo;
import com.quarebex.coolelf.bean.PushInfo;

import java.util.ArrayList;

/**
 * The local records of pictures being uploaded (by thumb, the local "file://" path; state -1
 * uploading, -2 failed, 1 uploaded, 2 waiting for a share) and of shares waiting to be sent.
 */
public class DBUtil {
	private static final int IMAGE = 100;
	private static final int PUSH = 10;
	private static DBManager manager;
	private static Context owner;

	private static synchronized DBManager db(Context context) {
		Context app = context.getApplicationContext();
		if (manager == null || owner != app) {
			manager = new DBManager(app);
			owner = app;
		}
		return manager;
	}

	private static DBManager db() {
		return db(IApplication.getInstance());
	}

	/** Converts ImageInfo rows. */
	static class ImageInfoDB implements IDB<ImageInfo> {
		private final ImageInfo info;

		ImageInfoDB(ImageInfo info) {
			this.info = info;
		}

		@Override
		public ContentValues beanToValues() {
			return beanToValues(info);
		}

		@Override
		public ContentValues beanToValues(ImageInfo bean) {
			ContentValues values = new ContentValues();
			values.put("thumb", bean.thumb);
			values.put("album_id", bean.album_id);
			values.put("state", bean.state);
			values.put("json", new Gson().toJson(bean));
			return values;
		}

		@Override
		public ImageInfo cursorToBean(Cursor cursor) {
			ImageInfo bean = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")),
					ImageInfo.class);
			bean.state = cursor.getInt(cursor.getColumnIndex("state"));
			return bean;
		}
	}

	/** Converts PushInfo rows. */
	static class PushInfoDB implements IDB<PushInfo> {
		private final PushInfo info;

		PushInfoDB(PushInfo info) {
			this.info = info;
		}

		@Override
		public ContentValues beanToValues() {
			return beanToValues(info);
		}

		@Override
		public ContentValues beanToValues(PushInfo bean) {
			ContentValues values = new ContentValues();
			values.put("id", bean.id);
			values.put("json", new Gson().toJson(bean));
			return values;
		}

		@Override
		public PushInfo cursorToBean(Cursor cursor) {
			return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), PushInfo.class);
		}
	}

	private static ArrayList<ImageInfo> images(Context context, String where, String... args) {
		ArrayList<ImageInfo> list = new ArrayList<ImageInfo>();
		Cursor cursor = db(context).query(IMAGE, null, where, args, "_id");
		ImageInfoDB converter = new ImageInfoDB(null);
		try {
			while (cursor.moveToNext()) {
				list.add(converter.cursorToBean(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** Records info, replacing the record of the same thumb. */
	public static void setImageInfo(Context context, ImageInfo info) {
		ContentValues values = new ImageInfoDB(info).beanToValues();
		if (db(context).update(IMAGE, values, "thumb = ?", new String[] { info.thumb }) == 0) {
			db(context).insert(IMAGE, values);
		}
	}

	/** Records an uploaded face picture like any other picture. */
	public static void setImageFaceInfo(Context context, ImageInfo info) {
		setImageInfo(context, info);
	}

	/** The record of the picture at thumb, or null. */
	public static ImageInfo getImageInfo(String thumb) {
		ArrayList<ImageInfo> list = images(IApplication.getInstance(), "thumb = ?", thumb);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The album's pictures that are uploaded, or those that are not. */
	public static ArrayList<ImageInfo> getImageInfo(Context context, String albumId, boolean uploaded) {
		return images(context, "album_id = ? AND state " + (uploaded ? "=" : "<>") + " 1", albumId);
	}

	/** The state of the picture at thumb, 0 when it has no record. */
	public static int getImageInfoState(String thumb) {
		ImageInfo info = getImageInfo(thumb);
		return info == null ? 0 : info.state;
	}

	public static void updateImageInfoState(String thumb, int state) {
		ImageInfo info = getImageInfo(thumb);
		if (info != null) {
			info.state = state;
			setImageInfo(IApplication.getInstance(), info);
		}
	}

	public static void updateImageInfoVoice(String thumb, String voice) {
		ImageInfo info = getImageInfo(thumb);
		if (info != null) {
			info.voice = voice;
			setImageInfo(IApplication.getInstance(), info);
		}
	}

	/** Forgets the pictures whose upload is done. */
	public static void deletImageInfo(Context context) {
		db(context).delete(IMAGE, "state = ?", new String[] { "1" });
	}

	/** Forgets the pictures whose upload failed. */
	public static void deleteFailedImageInfo(Context context) {
		db(context).delete(IMAGE, "state = ?", new String[] { "-2" });
	}

	public static void deletAllImageInfo() {
		db().delete(IMAGE, null, null);
	}

	public static void setPushInfo(Context context, PushInfo info) {
		db(context).insert(PUSH, new PushInfoDB(info).beanToValues());
	}

	/** The shares waiting to be sent, oldest first. */
	public static ArrayList<PushInfo> getPushInfo(Context context) {
		ArrayList<PushInfo> list = new ArrayList<PushInfo>();
		Cursor cursor = db(context).query(PUSH, null, null, null, null);
		PushInfoDB converter = new PushInfoDB(null);
		try {
			while (cursor.moveToNext()) {
				list.add(converter.cursorToBean(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public static void delePush(String id) {
		db().delete(PUSH, "id = ?", new String[] { id });
	}
}
