/*
 * Keeps received push notifications in one SQLite table and returns them as XGNotification
 * objects. A single instance per process opens the database lazily through its SQLiteOpenHelper.
 * save inserts a row and writes the generated id back into the object, and update and delete match
 * rows by that id. getScrollData pages through the rows in descending id order, so the latest
 * insert comes first.
 */
package com.talvivia.nanhang.receiver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store of received push notifications, newest first.
 */
public class NotificationService {
	private static final String TABLE = "notification";
	private static NotificationService instance;
	private SQLiteOpenHelper helper;

	private NotificationService(Context context) {
		// The table is created only when the database file is first made; onUpgrade leaves
		// existing data untouched.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "xg_notification.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
						+ " content TEXT, activity TEXT, action_type INTEGER, is_read INTEGER DEFAULT 0,"
						+ " update_time TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null)
			instance = new NotificationService(context);
		return instance;
	}

	private ContentValues values(XGNotification n) {
		ContentValues cv = new ContentValues();
		cv.put("title", n.getTitle());
		cv.put("content", n.getContent());
		cv.put("activity", n.getActivity());
		cv.put("action_type", n.getNotificationActionType());
		cv.put("is_read", n.getIsRead());
		cv.put("update_time", n.getUpdateTime());
		return cv;
	}

	public void save(XGNotification n) {
		// insert returns the new row id, or -1 when it fails, and that value becomes the object's
		// id.
		n.setId((int) helper.getWritableDatabase().insert(TABLE, null, values(n)));
	}

	public void update(XGNotification n) {
		// Matches on the object's id, so the object must come from save or getScrollData to hit a
		// row.
		helper.getWritableDatabase().update(TABLE, values(n), "id=?", new String[] { String.valueOf(n.getId()) });
	}

	public void delete(Integer id) {
		helper.getWritableDatabase().delete(TABLE, "id=?", new String[] { String.valueOf(id) });
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	public int getCount() {
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			// COUNT(*) yields one row; the 0 fallback covers a cursor with no rows.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * Page currentPage (from 1) of lineSize rows; a non-empty id limits the result to that row.
	 */
	public List<XGNotification> getScrollData(int currentPage, int lineSize, String id) {
		// A null or empty id means no filter, so a normal page is returned.
		boolean byId = id != null && id.length() > 0;
		// Example: page 3 with lineSize 10 gives LIMIT 10 OFFSET 20, which is rows 21 to 30 by
		// descending id; page 1 starts at offset 0.
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT * FROM " + TABLE + (byId ? " WHERE id=?" : "")
				+ " ORDER BY id DESC LIMIT " + lineSize + " OFFSET " + (currentPage - 1) * lineSize,
				byId ? new String[] { id } : null);
		List<XGNotification> list = new ArrayList<XGNotification>();
		try {
			while (c.moveToNext()) {
				// The constructor takes no id or read flag, so both are set from their columns
				// right after.
				XGNotification n = new XGNotification(c.getString(c.getColumnIndex("title")),
						c.getString(c.getColumnIndex("content")), c.getString(c.getColumnIndex("activity")),
						c.getInt(c.getColumnIndex("action_type")), c.getString(c.getColumnIndex("update_time")));
				n.setId(c.getInt(c.getColumnIndex("id")));
				n.setIsRead(c.getInt(c.getColumnIndex("is_read")));
				list.add(n);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
