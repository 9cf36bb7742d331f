/*
 * Stand-in for the app's backend (stub server): its data, in memory. Tables of rows (a row is a
 * LinkedHashMap whose keys are the field names of the app's beans), the uploaded files, the
 * verification codes sent, and the seed file's objects. Every method is synchronized; the server
 * also runs one endpoint at a time, so endpoints may change the rows they get.
 */
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final Map<String, Object> seed = new LinkedHashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final String uploadPrefix = Long.toString(System.currentTimeMillis(), 36);
	private final SecureRandom random = new SecureRandom();
	private int uploadCount;

	/**
	 * Loads the seed: every top-level list of objects becomes a table of that name; every value
	 * stays readable through seed(key) (e.g. "version").
	 */
	@SuppressWarnings("unchecked")
	synchronized void load(Map<String, Object> json) {
		for (Map.Entry<String, Object> e : json.entrySet()) {
			seed.put(e.getKey(), e.getValue());
			if (!(e.getValue() instanceof List)) {
				continue;
			}
			for (Object row : (List<Object>) e.getValue()) {
				if (row instanceof Map) {
					insert(e.getKey(), new LinkedHashMap<>((Map<String, Object>) row));
				}
			}
		}
	}

	/** The seed file's top-level value under key, or null. */
	public synchronized Object seed(String key) {
		return seed.get(key);
	}

	/**
	 * Adds the row to the table (created on first use) and returns it. A row without "id" gets the
	 * next id of its table as a string, counting from "1".
	 */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		int last = lastIds.getOrDefault(table, 0);
		Object id = row.get("id");
		if (id == null || id.toString().isEmpty()) {
			last++;
			Map<String, Object> fields = new LinkedHashMap<>(row);
			row.clear();
			row.put("id", String.valueOf(last)); // first, for readable answers
			row.putAll(fields);
		} else {
			row.put("id", id.toString());
			try {
				last = Math.max(last, Integer.parseInt(id.toString()));
			} catch (NumberFormatException ignored) {
				// an id that is no number takes no part in the counting
			}
		}
		lastIds.put(table, last);
		tables.computeIfAbsent(table, k -> new ArrayList<>()).add(row);
		return row;
	}

	/** The rows of the table in the order they were added (a copy of the list, the rows themselves). */
	public synchronized List<Map<String, Object>> all(String table) {
		List<Map<String, Object>> rows = tables.get(table);
		return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
	}

	/** The first row whose field equals value (compared as strings; null matches a missing field). */
	public synchronized Map<String, Object> first(String table, String field, Object value) {
		for (Map<String, Object> row : all(table)) {
			if (same(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	/** The rows whose field equals value (compared as strings), in table order. */
	public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> row : all(table)) {
			if (same(row.get(field), value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Removes the row with that id; false when there was none. */
	public synchronized boolean delete(String table, String id) {
		List<Map<String, Object>> rows = tables.get(table);
		return rows != null && rows.removeIf(row -> same(row.get("id"), id));
	}

	/** The rows of page number page (from 1) when each page holds limit rows; limit < 1 = all. */
	public static <T> List<T> page(List<T> rows, int page, int limit) {
		if (limit < 1) {
			return new ArrayList<>(rows);
		}
		int from = (Math.max(page, 1) - 1) * limit;
		if (from >= rows.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + limit)));
	}

	/** Seconds since 1970 as a string: the form of the beans' create_time fields. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Keeps the file under a new name and returns the relative path that serves it back,
	 * "/Uploads/<name>" (the app puts its own host before such paths).
	 */
	public synchronized String saveUpload(Upload u) {
		String ext = "";
		if (u.filename != null) {
			int dot = u.filename.lastIndexOf('.');
			if (dot >= 0 && u.filename.length() - dot <= 6) {
				ext = u.filename.substring(dot).toLowerCase();
			}
		}
		String name = uploadPrefix + "-" + (++uploadCount) + ext;
		uploads.put(name, u.data);
		return "/Uploads/" + name;
	}

	/** Keeps a file under its own name, served back as "/Uploads/<name>". */
	synchronized void putUpload(String name, byte[] data) {
		uploads.put(name, data);
	}

	/** The bytes of a saved upload by its name (the part after "/Uploads/"), or null. */
	public synchronized byte[] upload(String name) {
		return uploads.get(name);
	}

	/**
	 * Makes a new six-digit verification code for a phone number or e-mail address, keeps it as
	 * that key's current code and prints "code for <key>: <code>" (the user reads it there).
	 */
	public synchronized String newCode(String key) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(key, code);
		System.out.println("code for " + key + ": " + code);
		return code;
	}

	/** The current verification code of a phone number or e-mail address, or null. */
	public synchronized String lastCode(String key) {
		return codes.get(key);
	}

	/** Forgets the key's code once it has been used. */
	public synchronized void dropCode(String key) {
		codes.remove(key);
	}

	/** A random string of n upper-case letters and digits (invitation codes). */
	public synchronized String randomCode(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static boolean same(Object field, Object value) {
		if (value == null) {
			return field == null;
		}
		return field != null && field.toString().equals(value.toString());
	}
}
