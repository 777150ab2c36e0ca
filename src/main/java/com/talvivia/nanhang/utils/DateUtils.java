/*
 * Converts Calendar's Sunday-first week numbering to a Monday-first 1 to 7 scale.
 */
package com.talvivia.nanhang.utils;

import java.util.Calendar;

public class DateUtils {

	/**
	 * Today as 1 (Monday) to 7 (Sunday).
	 */
	public static int getDayOfWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar gives Sunday 1 through Saturday 7, so Monday 2 becomes 1 and Sunday becomes 7.
		return day == Calendar.SUNDAY ? 7 : day - 1;
	}
}
