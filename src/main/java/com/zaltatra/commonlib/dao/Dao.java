/*
 * Base for SQLite access classes: a subclass names the database and an asset script, and the
 * constructor opens the database, running that script when the database is first created. Reads
 * turn cursor rows into JSON objects whose values are strings, or pull one scalar from the first
 * row. Writes run inside a transaction and drop JSON keys the target table lacks. Errors in reads
 * and writes are printed and swallowed, so callers see null, an empty array or no change instead
 * of an exception.
 */
package com.zaltatra.commonlib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Dao {
	
	protected Context mContext;
	protected SQLiteOpenHelper dh;
	protected SQLiteDatabase mSQLiteDatabase;

	/**
	 * getDatabaseName, getConfigName and getVersion are called from this constructor, so subclass
	 * overrides must not depend on subclass fields, which are not yet set.
	 */
	public Dao(Context context) {

		mContext = context;

		// onUpgrade does nothing, so raising getVersion leaves existing tables as they are.
		dh = new SQLiteOpenHelper(context, getDatabaseName(), null, getVersion()) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				// Errors are thrown on, so the helper rolls back and stores no version; the script
				// runs again on the next open.
				try {
					create(db);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			// Splits the script into statements at lines ending with ';', joining trimmed lines
			// with no separator. Trace: "CREATE TABLE t (" and "id TEXT);" become "CREATE TABLE t
			// (id TEXT);", the trailing ';' is removed, and the statement runs.
			private void create(SQLiteDatabase db) throws Exception {

				AssetManager am = mContext.getResources().getAssets();
				InputStream in = null;
				try {
					in = am.open(getConfigName());

					BufferedReader reader = new BufferedReader(new InputStreamReader((in)));

					StringBuffer buf = new StringBuffer();

					String line = reader.readLine().trim();
					buf.append(line);
					while (line != null) {
						if (line.length() > 0 && line.charAt(line.length() - 1) == ';') {
							// Drops the ';' because execSQL runs one statement. A line holding
							// only ";" yields an empty string and is skipped.
							String sql = buf.deleteCharAt(buf.length() - 1).toString();

							if (sql.length() > 0) {
								db.execSQL(sql);
								System.out.println(sql);
							}

							buf = new StringBuffer();
						}

						line = reader.readLine();

						if (line != null) {
							line = line.trim();
							buf.append(line.trim());
						}
					}
				} finally {
					if (in != null) {
						in.close();
					}
				}
			}
		};

		// Opening writable here triggers onCreate on first use, so the tables exist once the
		// constructor returns; a failing script throws from here.
		mSQLiteDatabase = dh.getWritableDatabase();
	}

	/**
	 * Returns an empty array when no row matches or the query fails.
	 */
	protected JSONArray gets(String sql, String... params) {

		JSONArray rows = new JSONArray();
		Cursor cursor = null;

		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					rows.put(get(cursor));
					cursor.moveToNext();
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rows;
	}

	/**
	 * Returns only the first matching row, or null when there is none or the query fails.
	 */
	protected JSONObject get(String sql, String... params) {

		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);

			if (!cursor.moveToFirst()) {
				return null;
			}

			return get(cursor);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Every column is read with getString, so numbers come back as text. A NULL column is left out
	 * of the object, because JSONObject.put with a null value removes the key.
	 */
	private JSONObject get(Cursor cursor) throws Exception {

		String[] names = cursor.getColumnNames();

		JSONObject row = new JSONObject();

		for (String name : names) {
			int index = cursor.getColumnIndex(name);
			row.put(name, cursor.getString(index));
		}

		return row;
	}

	/**
	 * Reads column 0 of the first row, and getLong and getInt below do the same. Null means no row
	 * or a failed query.
	 */
	public String getString(String sql, String... params) {

		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);

			if (!cursor.moveToFirst()) {
				return null;
			}

			return cursor.getString(0);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	public Long getLong(String sql, String... params) {

		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);

			if (!cursor.moveToFirst()) {
				return null;
			}

			return cursor.getLong(0);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	public Integer getInt(String sql, String... params) {

		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql, params);

			if (!cursor.moveToFirst()) {
				return null;
			}

			return cursor.getInt(0);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Keys missing from the table's columns are dropped: {"id":"1","extra":"2"} put into a table
	 * with only id inserts just id. All rows share one transaction, so an exception stops the loop
	 * before setTransactionSuccessful and endTransaction rolls back the whole batch.
	 */
	protected void insert(String table, JSONArray rows) {

		HashSet<String> columns = checkTableStruct(table);

		try {
			mSQLiteDatabase.beginTransaction();
			for (int i = 0; i < rows.length(); i++) {

				JSONObject row = rows.getJSONObject(i);

				ContentValues cv = new ContentValues();
				@SuppressWarnings("unchecked")
				Iterator<String> it = row.keys();

				while (it.hasNext()) {
					String key = it.next();
					if (columns.contains(key)) {
						cv.put(key, row.getString(key));
					}
				}

				mSQLiteDatabase.insert(table, null, cv);
			}
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// endTransaction sits outside the try so the transaction is always closed; it commits only
		// if setTransactionSuccessful was reached.
		mSQLiteDatabase.endTransaction();
	}

	protected void insert(String table, JSONObject row) {
		JSONArray rows = new JSONArray();
		rows.put(row);
		insert(table, rows);
	}

	protected void clear(String table) {
		try {
			mSQLiteDatabase.beginTransaction();
			mSQLiteDatabase.delete(table, null, null);
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		mSQLiteDatabase.endTransaction();
	}

	public void close() {
		if (dh != null) {
			dh.close();
		}
	}

	/**
	 * Column names are cached per table name for every Dao instance in the process and are never
	 * refreshed. If the probe query fails, an empty set is cached and later inserts into that
	 * table keep no columns.
	 */
	private static HashMap<String, HashSet<String>> tableMap = new HashMap<String, HashSet<String>>();

	private HashSet<String> checkTableStruct(String table) {

		HashSet<String> columns;

		if (tableMap.containsKey(table)) {
			columns = tableMap.get(table);
		} else {
			columns = new HashSet<String>();

			Cursor cursor = null;
			try {
				// "limit 0" returns no rows but still exposes the column names.
				cursor = mSQLiteDatabase.rawQuery("SELECT * FROM " + table + " limit 0", null);

				for (String name : cursor.getColumnNames()) {
					columns.add(name);
				}

			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			tableMap.put(table, columns);
		}

		return columns;
	}

	/**
	 * Runs one statement with bound params in its own transaction; a failure is printed and rolled
	 * back.
	 */
	protected void execute(String sql, String... params) {

		try {
			mSQLiteDatabase.beginTransaction();
			mSQLiteDatabase.execSQL(sql, params);
			mSQLiteDatabase.setTransactionSuccessful();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		mSQLiteDatabase.endTransaction();
	}

	protected abstract String getDatabaseName();

	protected abstract String getConfigName();

	/**
	 * Passed to the open helper; defaults to 1.
	 */
	protected int getVersion() {
		return 1;
	}
}
