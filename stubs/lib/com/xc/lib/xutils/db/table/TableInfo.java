// Stand-in for the com.xc.lib xUtils-style DB library: table/column mapping of an entity class.
package com.xc.lib.xutils.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.xc.lib.xutils.db.annotation.Column;
import com.xc.lib.xutils.db.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Table name from @Table(name), else the simple class name. Every non-static, non-transient field of a
 * storable type (own and inherited) is a column, named by @Column(column) or else the field name. The
 * field named "id" or "_id" is the primary key, autoincremented when it is an integer type.
 */
public class TableInfo {
	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	public final String name;
	public final List<Field> fields = new ArrayList<Field>();
	public final List<String> columns = new ArrayList<String>();
	public Field id;
	public String idColumn;
	private final Class<?> type;

	public static synchronized TableInfo get(Class<?> type) {
		TableInfo t = CACHE.get(type);
		if (t == null) CACHE.put(type, t = new TableInfo(type));
		return t;
	}

	private TableInfo(Class<?> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null ? table.name() : type.getSimpleName();
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) chain.add(0, c);
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
				f.setAccessible(true);
				Column col = f.getAnnotation(Column.class);
				String cn = col != null ? col.column() : f.getName();
				if (id == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
					id = f;
					idColumn = cn;
				}
				fields.add(f);
				columns.add(cn);
			}
		}
	}

	static String sqlType(Class<?> t) {
		if (t == String.class || t == char.class || t == Character.class) return "TEXT";
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class || t == Short.class
				|| t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
		if (t == byte[].class) return "BLOB";
		return null;
	}

	private boolean autoId() {
		return id != null && "INTEGER".equals(sqlType(id.getType())) && id.getType() != boolean.class && id.getType() != Boolean.class;
	}

	public String createSql() {
		StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sb.append(i > 0 ? ", " : "").append('"').append(columns.get(i)).append("\" ").append(sqlType(f.getType()));
			if (f == id) sb.append(autoId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
		}
		return sb.append(')').toString();
	}

	public Object getId(Object entity) throws IllegalAccessException {
		return id == null ? null : id.get(entity);
	}

	/** True when the id is an unset (null or 0) autoincrement key. */
	public boolean idUnset(Object entity) throws IllegalAccessException {
		Object v = getId(entity);
		return autoId() && (v == null || ((Number) v).longValue() == 0);
	}

	public void setId(Object entity, long rowId) throws IllegalAccessException {
		if (!autoId()) return;
		Class<?> t = id.getType();
		if (t == int.class || t == Integer.class) id.set(entity, (int) rowId);
		else if (t == long.class || t == Long.class) id.set(entity, rowId);
		else if (t == short.class || t == Short.class) id.set(entity, (short) rowId);
		else id.set(entity, (byte) rowId);
	}

	/** Values of the given columns (all when only is null); the id only when withId. */
	public ContentValues values(Object entity, boolean withId, Collection<String> only) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			if ((f == id && !withId) || (only != null && !only.contains(columns.get(i)))) continue;
			Object v = f.get(entity);
			if (v instanceof Date) v = ((Date) v).getTime();
			else if (v instanceof Character) v = v.toString();
			cv.putObject(columns.get(i), v);
		}
		return cv;
	}

	public Object fromCursor(Cursor c) throws Exception {
		Constructor<?> ctor = type.getDeclaredConstructor();
		ctor.setAccessible(true);
		Object entity = ctor.newInstance();
		for (int i = 0; i < fields.size(); i++) {
			int idx = c.getColumnIndex(columns.get(i));
			if (idx < 0) continue;
			Field f = fields.get(i);
			Class<?> t = f.getType();
			if (c.isNull(idx)) {
				if (!t.isPrimitive()) f.set(entity, null);
				continue;
			}
			Object v;
			if (t == int.class || t == Integer.class) v = c.getInt(idx);
			else if (t == long.class || t == Long.class) v = c.getLong(idx);
			else if (t == short.class || t == Short.class) v = c.getShort(idx);
			else if (t == byte.class || t == Byte.class) v = (byte) c.getInt(idx);
			else if (t == boolean.class || t == Boolean.class) v = c.getInt(idx) != 0;
			else if (t == float.class || t == Float.class) v = c.getFloat(idx);
			else if (t == double.class || t == Double.class) v = c.getDouble(idx);
			else if (t == Date.class) v = new Date(c.getLong(idx));
			else if (t == byte[].class) v = c.getBlob(idx);
			else if (t == char.class || t == Character.class) v = c.getString(idx).isEmpty() ? null : c.getString(idx).charAt(0);
			else v = c.getString(idx);
			if (v != null || !t.isPrimitive()) f.set(entity, v);
		}
		return entity;
	}
}
