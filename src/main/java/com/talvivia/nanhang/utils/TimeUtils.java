package com.talvivia.nanhang.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Server date-time text ("yyyy/M/d H:mm:ss", "yyyy-MM-ddTHH:mm:ss" or "yyyy-MM-dd HH:mm:ss")
	 * to "yyyy-MM-dd HH:mm:ss". Text that does not parse is returned as it is.
	 */
	public static String changeYearMonth(String time) {
		if (time == null)
			return "";
		String s = time.trim().replace('/', '-').replace('T', ' ');
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(
					new SimpleDateFormat("yyyy-M-d H:mm:ss", Locale.CHINA).parse(s));
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * The date part of a "yyyy-MM-dd HH:mm:ss" text, e.g. "2015-06-18".
	 */
	public static String getYearMonth(String time) {
		int space = time.indexOf(' ');
		return space > 0 ? time.substring(0, space) : time;
	}
}
