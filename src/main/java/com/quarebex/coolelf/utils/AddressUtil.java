package com.quarebex.coolelf.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the city database (tables province(id, name) and city(id, pid, name)). Each answer maps
 * 0 to the ids (Integer) and 1 to the names (String), in id order, one index per row.
 */
public class AddressUtil {

	public static Map<Integer, List> getProvince(File db) {
		return query(db, "SELECT id, name FROM province ORDER BY id");
	}

	public static Map<Integer, List> getCityByPid(int pid, File db) {
		return query(db, "SELECT id, name FROM city WHERE pid = ? ORDER BY id", String.valueOf(pid));
	}

	private static Map<Integer, List> query(File file, String sql, String... args) {
		List<Integer> ids = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		try {
			Cursor cursor = db.rawQuery(sql, args);
			try {
				while (cursor.moveToNext()) {
					ids.add(cursor.getInt(0));
					names.add(cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		Map<Integer, List> map = new HashMap<Integer, List>();
		map.put(0, ids);
		map.put(1, names);
		return map;
	}
}
