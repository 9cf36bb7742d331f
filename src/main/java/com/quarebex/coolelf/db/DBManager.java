/*
 * Opens a DownloadDB when constructed and routes insert, delete, update and query calls to it by
 * an integer code: 100 for image info rows and 10 for push rows. Each call locks that DownloadDB
 * object, so calls through one manager run one at a time, while separate managers hold separate
 * DownloadDB objects and do not block each other.
 */
package com.quarebex.coolelf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class DBManager {
	private DownloadDB itotemDB;

	public DBManager(Context context) {
		itotemDB = new DownloadDB(context);
		itotemDB.open();
	}

	// code 100 selects the image info table, code 10 the push table
	public void insert(int code, ContentValues values) {
		synchronized (itotemDB) {
			switch (code) {
			case 100:
				itotemDB.addImageInfo(values);
				break;
			case 10:
				itotemDB.addDBPush(values);
				break;
			default:
				// Any code other than 100 or 10 throws IllegalArgumentException before anything is
				// written.
				throw new IllegalArgumentException("Unknown URI " + code);
			}
		}
	}

	public int delete(int code, String where, String[] selectionArgs) {
		int count = 0;
		synchronized (itotemDB) {
			switch (code) {
			case 100:
				count = itotemDB.deleteDBImageInfo(where, selectionArgs);
				break;
			case 10:
				count = itotemDB.deleteDBPush(where, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + code);
			}
		}
		return count;

	}

	public int update(int code, ContentValues values, String where,
			String[] selectionArgs) {
		int count = 0;
		synchronized (itotemDB) {
			switch (code) {
			case 100:
				count = itotemDB.updateDBImageInfo(values, where, selectionArgs);
				break;
			case 10:
				count = itotemDB.updateDBPush(values, where, selectionArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + code);
			}
		}
		return count;
	}

	public Cursor query(int code, String[] columns, String where,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		synchronized (itotemDB) {
			switch (code) {
			case 100:
				c = itotemDB.getDBImageInfo(columns, where, selectionArgs,
						sortOrder);
				break;
			case 10:
				// The push query takes no arguments, so columns, where, selectionArgs and
				// sortOrder have no effect for code 10.
				c = itotemDB.getDBPush();
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + code);
			}
		}
		// The lock is released before the Cursor is returned, so reading its rows happens outside
		// it.
		return c;
	}

}
