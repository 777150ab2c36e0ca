package com.talvivia.nanhang.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeCovertString {
	/**
	 * time is epoch milliseconds; up to 5 minutes gives "刚刚", e.g. 5400 seconds ago gives "1小时前".
	 */
	public static String getTimeDes(long time) {
		long currentTime = System.currentTimeMillis() / 1000;
		long time_ss = time / 1000;
		long space_time = currentTime - time_ss;
		String space_time_str = "";
		if (space_time <= 60 * 5) {
			space_time_str = "刚刚";
		} else if (space_time < 60 * 60) {
			space_time_str = space_time / 60 + "分钟前";
		} else if (space_time < 60 * 60 * 24) {
			space_time_str = space_time / 3600 + "小时前";
		} else {
			// Past a day, compares day of year: 1 gives "昨天", 2 to 4 gives "N天前", otherwise
			// (also a day of an earlier year that compares as 0 or less) yyyy-MM-dd.
			Calendar cca = Calendar.getInstance();
			int ccaDay = cca.get(Calendar.DAY_OF_YEAR);
			cca.setTimeInMillis(time);
			int ctimeDay = cca.get(Calendar.DAY_OF_YEAR);

			int space_day = ccaDay - ctimeDay;
			if (space_day == 1) {
				space_time_str = "昨天";
			} else if (space_day > 1 && space_day <= 4) {
				space_time_str = space_day + "天前";
			} else {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
						Locale.CHINA);
				space_time_str = format.format(time);
			}
		}

		return space_time_str;
	}
}
