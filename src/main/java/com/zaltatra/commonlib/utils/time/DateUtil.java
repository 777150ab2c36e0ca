package com.zaltatra.commonlib.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static SimpleDateFormat yymmddhhmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat yymmdd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat yymm = new SimpleDateFormat("yyyy-MM");
	public static SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");

	/**
	 * A yymmddhhmmss time for lists: HH:mm when it is today, else yyyy-MM-dd; "" when it cannot be
	 * read.
	 */
	public static String format_1(String time) {
		try {
			Date date = yymmddhhmmss.parse(time);
			if (yymmdd.format(date).equals(yymmdd.format(new Date()))) {
				return hhmm.format(date);
			}
			return yymmdd.format(date);
		} catch (Exception e) {
			return "";
		}
	}
}
