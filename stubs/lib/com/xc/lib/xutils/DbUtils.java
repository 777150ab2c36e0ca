// Stand-in for the com.xc.lib xUtils-style DB library: entity storage over android SQLite.
package com.xc.lib.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xc.lib.xutils.db.sqlite.Selector;
import com.xc.lib.xutils.db.sqlite.SqlInfo;
import com.xc.lib.xutils.db.sqlite.WhereBuilder;
import com.xc.lib.xutils.db.table.TableInfo;
import com.xc.lib.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Tables are created on first use of their entity class. Every SQL failure comes out as DbException. */
public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();

	public interface DbUpgradeListener {
		void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** One instance per database file. A stored version other than 0 and dbVersion calls the listener. */
	public static synchronized DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils d = INSTANCES.get(path);
		if (d == null || !d.db.isOpen()) {
			d = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(path, d);
		}
		int old = d.db.getVersion();
		if (old != dbVersion) {
			if (old != 0 && listener != null) listener.onUpgrade(d, old, dbVersion);
			d.db.setVersion(dbVersion);
		}
		return d;
	}

	private synchronized TableInfo table(Class<?> type) {
		TableInfo t = TableInfo.get(type);
		if (created.add(type)) {
			try {
				db.execSQL(t.createSql());
			} catch (RuntimeException e) {
				created.remove(type);
				throw e;
			}
		}
		return t;
	}

	private long insert(Object entity, boolean replace) throws Exception {
		TableInfo t = table(entity.getClass());
		boolean unset = t.idUnset(entity);
		ContentValues cv = t.values(entity, !unset, null);
		long row = replace ? db.replaceOrThrow(t.name, null, cv) : db.insertOrThrow(t.name, null, cv);
		if (unset) t.setId(entity, row);
		return row;
	}

	public void save(Object entity) throws DbException {
		try {
			insert(entity, false);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Replaces the row with the entity's id, or inserts when the id is unset. */
	public void saveOrUpdate(Object entity) throws DbException {
		try {
			insert(entity, true);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveAll(List<?> entities) throws DbException {
		all(entities, false);
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		all(entities, true);
	}

	private synchronized void all(List<?> entities, boolean replace) throws DbException {
		if (entities == null || entities.isEmpty()) return;
		try {
			table(entities.get(0).getClass());
			db.beginTransaction();
			try {
				for (Object e : entities) insert(e, replace);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes the named columns (all but the id when none are named) of the row with the entity's id. */
	public void update(Object entity, String... columns) throws DbException {
		try {
			TableInfo t = table(entity.getClass());
			ContentValues cv = t.values(entity, false, columns == null || columns.length == 0 ? null : Arrays.asList(columns));
			db.update(t.name, cv, idWhere(t), new String[]{String.valueOf(t.getId(entity))});
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) throws DbException {
		try {
			TableInfo t = table(entity.getClass());
			db.delete(t.name, idWhere(t), new String[]{String.valueOf(t.getId(entity))});
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String idWhere(TableInfo t) throws DbException {
		if (t.id == null) throw new DbException("no id column in " + t.name);
		return "\"" + t.idColumn + "\"=?";
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		try {
			db.delete(table(entityType).name, where == null ? null : where.toString(), where == null ? null : where.getArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public synchronized void dropTable(Class<?> entityType) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS \"" + TableInfo.get(entityType).name + "\"");
			created.remove(entityType);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		List<T> list = new ArrayList<T>();
		Cursor c = null;
		try {
			TableInfo t = table(selector.getEntityType());
			c = db.rawQuery(selector.toString(), selector.getArgs());
			while (c.moveToNext()) list.add((T) t.fromCursor(c));
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) c.close();
		}
		return list;
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			if (sqlInfo.getBindArgs().length == 0) db.execSQL(sqlInfo.getSql());
			else db.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void execNonQuery(String sql) throws DbException {
		execNonQuery(new SqlInfo(sql));
	}

	/** The caller closes the cursor. */
	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		try {
			return db.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public Cursor execQuery(String sql) throws DbException {
		return execQuery(new SqlInfo(sql));
	}
}
