// Stand-in for the com.xc.lib xUtils-style DB library: WHERE clause with '?' bind arguments.
package com.xc.lib.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().add("AND", column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return add("AND", column, op, value);
	}

	/** A null value gives "IS NULL" for "=" and "IS NOT NULL" for any other operator. */
	private WhereBuilder add(String join, String column, String op, Object value) {
		if (sql.length() > 0) sql.append(' ').append(join).append(' ');
		sql.append(column);
		if (value == null) {
			sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(value);
		}
		return this;
	}

	WhereBuilder and(WhereBuilder other) {
		if (sql.length() > 0) sql.append(" AND ");
		sql.append('(').append(other.sql).append(')');
		args.addAll(other.args);
		return this;
	}

	public String[] getArgs() {
		return toStrings(args);
	}

	@Override
	public String toString() {
		return sql.toString();
	}

	static String[] toStrings(List<Object> list) {
		String[] out = new String[list.size()];
		for (int i = 0; i < out.length; i++) {
			Object v = list.get(i);
			out[i] = v instanceof Boolean ? ((Boolean) v ? "1" : "0")
					: v instanceof Date ? String.valueOf(((Date) v).getTime()) : String.valueOf(v);
		}
		return out;
	}
}
