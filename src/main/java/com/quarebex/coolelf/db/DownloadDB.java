/*
 * Wraps one SQLite helper holding a table of picture records and a table of pending shares. open
 * must run before any other method, since each of them uses the database that open obtains.
 */
package com.quarebex.coolelf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: pictures waiting for or done with their upload (image_info, keyed by
 * the local thumb path) and shares waiting to be sent (push). Each row keeps its bean as JSON
 * beside the columns that are searched.
 */
public class DownloadDB {
	static final String IMAGE_INFO = "image_info";
	static final String PUSH = "push";
	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;

	public DownloadDB(Context context) {
		// onCreate runs only when the database file does not exist yet.
		helper = new SQLiteOpenHelper(context, "coolelf.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// thumb is UNIQUE, so inserting a second row with the same thumb fails.
				// SQLiteDatabase.insert then returns -1 rather than throwing, and addImageInfo
				// drops that result.
				db.execSQL("CREATE TABLE " + IMAGE_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " thumb TEXT UNIQUE, album_id TEXT, state INTEGER, json TEXT)");
				db.execSQL("CREATE TABLE " + PUSH + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " id TEXT, json TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void addImageInfo(ContentValues values) {
		db.insert(IMAGE_INFO, null, values);
	}

	/**
	 * Returns the number of rows removed; a null where removes every row.
	 */
	public int deleteDBImageInfo(String where, String[] selectionArgs) {
		return db.delete(IMAGE_INFO, where, selectionArgs);
	}

	public int updateDBImageInfo(ContentValues values, String where, String[] selectionArgs) {
		return db.update(IMAGE_INFO, values, where, selectionArgs);
	}

	public Cursor getDBImageInfo(String[] columns, String where, String[] selectionArgs,
			String sortOrder) {
		return db.query(IMAGE_INFO, columns, where, selectionArgs, null, null, sortOrder);
	}

	public void addDBPush(ContentValues values) {
		db.insert(PUSH, null, values);
	}

	public int deleteDBPush(String where, String[] selectionArgs) {
		return db.delete(PUSH, where, selectionArgs);
	}

	public int updateDBPush(ContentValues values, String where, String[] selectionArgs) {
		return db.update(PUSH, values, where, selectionArgs);
	}

	public Cursor getDBPush() {
		// Ordered by _id, which AUTOINCREMENT makes ascending in insertion order, so the oldest
		// share comes first.
		return db.query(PUSH, null, null, null, null, null, "_id");
	}
}
