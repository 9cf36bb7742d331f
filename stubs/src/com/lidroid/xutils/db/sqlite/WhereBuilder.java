package com.lidroid.xutils.db.sqlite;

/**
 * Stand-in for xUtils 2's WhereBuilder: one "column op value" condition, with the value bound as
 * a parameter.
 */
public class WhereBuilder {
	private final String clause;
	private final String[] args;

	private WhereBuilder(String clause, String[] args) {
		this.clause = clause;
		this.args = args;
	}

	/** A null value matches with IS NULL for "=", IS NOT NULL otherwise. */
	public static WhereBuilder b(String columnName, String op, Object value) {
		if (value == null) {
			return new WhereBuilder(columnName + ("=".equals(op) ? " IS NULL" : " IS NOT NULL"), new String[0]);
		}
		String arg = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
		return new WhereBuilder(columnName + " " + op + " ?", new String[] { arg });
	}

	/** The condition as SQL, with ? for the value. */
	@Override
	public String toString() {
		return clause;
	}

	/** The values for the condition's ? marks. */
	public String[] getArgs() {
		return args;
	}
}
