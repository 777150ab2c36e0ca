// Stand-in for the com.xc.lib xUtils-style DB library: SQL text with its bind arguments.
package com.xc.lib.xutils.db.sqlite;

public class SqlInfo {
	private String sql;
	private Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}

	public String[] getBindArgsAsStrArray() {
		return WhereBuilder.toStrings(java.util.Arrays.asList(bindArgs));
	}
}
