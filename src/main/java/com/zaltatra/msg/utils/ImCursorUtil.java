/*
 * Reads a named column from the cursor's current row. If the lookup or read throws, for example
 * because the column is missing, it prints the error and returns "", 0L or 0. A SQL NULL read by
 * getString comes back as null rather than "".
 */
package com.zaltatra.msg.utils;

import android.database.Cursor;

/**
 * @title cursor转换工具类
 */
public class ImCursorUtil {

	public static String getCursorString(Cursor c, String columnName) {
		String strOut = "";
		try {
			int columnIndex =c.getColumnIndexOrThrow(columnName);
			strOut = c.getString(columnIndex);
		} catch (Exception e) {
			e.printStackTrace();
			strOut = "";
		}
		return strOut;
	}
	
	public static Long getCursorLong(Cursor c, String columnName) {
		Long ln = 0L;
		try {
			int columnIndex =c.getColumnIndexOrThrow(columnName);
			ln = c.getLong(columnIndex);
		} catch (Exception e) {
			e.printStackTrace();
			ln = 0L;
		}
		return ln;
	}
	
	public static Integer getCursorInt(Cursor c, String columnName) {
		Integer in = 0;
		try {
			int columnIndex =c.getColumnIndexOrThrow(columnName);
			in = c.getInt(columnIndex);
		} catch (Exception e) {
			e.printStackTrace();
			in = 0;
		}
		return in;
	}
	

}
