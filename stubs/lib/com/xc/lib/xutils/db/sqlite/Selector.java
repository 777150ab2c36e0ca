// Stand-in for the com.xc.lib xUtils-style DB library: SELECT builder for one entity table.
package com.xc.lib.xutils.db.sqlite;

import com.xc.lib.xutils.db.table.TableInfo;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private final StringBuilder orderBy = new StringBuilder();
	private int limit;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where = where == null ? WhereBuilder.b(column, op, value) : where.and(column, op, value);
		return this;
	}

	public Selector and(WhereBuilder builder) {
		where = (where == null ? new WhereBuilder() : where).and(builder);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy.append(orderBy.length() > 0 ? ", " : "").append(column).append(desc ? " DESC" : " ASC");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String[] getArgs() {
		return where == null ? new String[0] : where.getArgs();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SELECT * FROM \"").append(TableInfo.get(entityType).name).append('"');
		if (where != null) sb.append(" WHERE ").append(where);
		if (orderBy.length() > 0) sb.append(" ORDER BY ").append(orderBy);
		if (limit > 0 || offset > 0) sb.append(" LIMIT ").append(limit > 0 ? limit : -1).append(" OFFSET ").append(offset);
		return sb.toString();
	}
}
