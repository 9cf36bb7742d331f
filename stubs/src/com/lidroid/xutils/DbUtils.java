/*
 * create opens the database and settles its version before any other call; every write, query and
 * delete then passes through table(), which runs CREATE TABLE IF NOT EXISTS once per table name
 * for each DbUtils, while fields() and column() decide which fields are stored and under what
 * names.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for xUtils 2's DbUtils: keeps objects of classes marked with @Table, @Id and @Column
 * in an SQLite database of the app, one row per object, the marked fields read and written by
 * reflection. A class's table is created on first use; values are bound as parameters.
 */
public class DbUtils {
	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private final SQLiteDatabase database;
	private final Set<String> createdTables = new HashSet<String>();
	private boolean allowTransaction;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (or creates) the database dbName; an older version is handed to the listener. */
	public static DbUtils create(Context context, String dbName, int dbVersion,
			DbUpgradeListener dbUpgradeListener) {
		DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
		int oldVersion = db.database.getVersion();
		if (oldVersion != dbVersion) {
			// With no listener, a changed version is only recorded here and the old tables stay as
			// they are, unlike xUtils, which drops all tables when no upgrade listener is set.
			if (oldVersion != 0 && dbUpgradeListener != null) {
				dbUpgradeListener.onUpgrade(db, oldVersion, dbVersion);
			}
			db.database.setVersion(dbVersion);
		}
		return db;
	}

	/** With true, each write runs in a transaction of its own. */
	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/** Inserts entity as a new row and sets its id field to the new row id. */
	public synchronized void save(Object entity) throws DbException {
		write(entity, false);
	}

	/** Replaces the row with entity's id; inserts a new row (and sets the id) when it has none. */
	public synchronized void saveOrUpdate(Object entity) throws DbException {
		write(entity, true);
	}

	public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, null);
	}

	/** The first row the selector matches, or null. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<T> rows = query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), "1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Deletes the rows of entityType's table that whereBuilder matches. */
	public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		try {
			database.delete(table(entityType), whereBuilder.toString(), whereBuilder.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void write(Object entity, boolean keepId) throws DbException {
		try {
			String table = table(entity.getClass());
			ContentValues values = new ContentValues();
			Field idField = null;
			for (Field field : fields(entity.getClass())) {
				Object value = field.get(entity);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
					if (!keepId || value == null || value instanceof Number && ((Number) value).longValue() == 0) {
						continue;
					}
				}
				if (value == null) {
					values.putNull(column(field));
				} else if (value instanceof Boolean) {
					values.put(column(field), (Boolean) value ? 1 : 0);
				} else if (value instanceof Float || value instanceof Double) {
					values.put(column(field), ((Number) value).doubleValue());
				} else if (value instanceof Number) {
					values.put(column(field), ((Number) value).longValue());
				} else {
					values.put(column(field), value.toString());
				}
			}
			long rowId;
			if (allowTransaction) {
				database.beginTransaction();
			}
			try {
				rowId = database.replaceOrThrow(table, null, values);
				if (allowTransaction) {
					database.setTransactionSuccessful();
				}
			} finally {
				if (allowTransaction) {
					database.endTransaction();
				}
			}
			if (idField != null && (idField.getType() == int.class || idField.getType() == Integer.class)) {
				idField.set(entity, (int) rowId);
			} else if (idField != null && (idField.getType() == long.class || idField.getType() == Long.class)) {
				idField.set(entity, rowId);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> type, WhereBuilder where, String limit) throws DbException {
		try {
			Cursor cursor = database.query(table(type), null, where == null ? null : where.toString(),
					where == null ? null : where.getArgs(), null, null, null, limit);
			List<T> rows = new ArrayList<T>();
			try {
				while (cursor.moveToNext()) {
					T entity = type.getDeclaredConstructor().newInstance();
					for (Field field : fields(type)) {
						int index = cursor.getColumnIndex(column(field));
						if (index < 0 || cursor.isNull(index)) {
							continue;
						}
						Class<?> t = field.getType();
						if (t == boolean.class || t == Boolean.class) {
							field.set(entity, cursor.getLong(index) != 0);
						} else if (t == int.class || t == Integer.class) {
							field.set(entity, cursor.getInt(index));
						} else if (t == long.class || t == Long.class) {
							field.set(entity, cursor.getLong(index));
						} else if (t == float.class || t == Float.class) {
							field.set(entity, cursor.getFloat(index));
						} else if (t == double.class || t == Double.class) {
							field.set(entity, cursor.getDouble(index));
						} else {
							field.set(entity, cursor.getString(index));
						}
					}
					rows.add(entity);
				}
			} finally {
				cursor.close();
			}
			return rows;
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The table of type, created from its fields when this database has not made it yet. */
	private String table(Class<?> type) {
		Table annotation = type.getAnnotation(Table.class);
		String table = annotation != null && annotation.name().length() > 0 ? annotation.name()
				: type.getName().replace('.', '_');
		if (!createdTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
			for (Field field : fields(type)) {
				Class<?> t = field.getType();
				String sqlType = t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
						|| t == long.class || t == Long.class ? "INTEGER"
						: t == float.class || t == Float.class || t == double.class || t == Double.class ? "REAL" : "TEXT";
				if (sql.charAt(sql.length() - 1) != '(') {
					sql.append(", ");
				}
				sql.append(column(field)).append(' ').append(sqlType);
				if (field.isAnnotationPresent(Id.class)) {
					sql.append("INTEGER".equals(sqlType) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			database.execSQL(sql.append(")").toString());
			createdTables.add(table);
		}
		return table;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(Id.class) || field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String column(Field field) {
		String name = field.isAnnotationPresent(Id.class) ? field.getAnnotation(Id.class).column()
				: field.getAnnotation(Column.class).column();
		return name.length() > 0 ? name : field.getName();
	}
}
