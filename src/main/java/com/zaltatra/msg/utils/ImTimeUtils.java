/*
 * Formats chat timestamps: isVis tells whether two times are more than two minutes apart, and
 * getVisTime picks a short form based on how old a time is.
 */
package com.zaltatra.msg.utils;

import com.zaltatra.commonlib.utils.time.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImTimeUtils {

	/**
	 * 比较是否隔两分钟
	 * 
	 * @param time
	 * @param lastTime
	 */
	public static boolean isVis(long time, long lastTime) {
		// Strictly greater, so a gap of exactly 120000 ms gives false.
		return time - lastTime > 1000 * 60*2;
	}

	/**
	 * 时间显示缩写
	 */
	public static String getVisTime(long time) {
		final long systemTime = System.currentTimeMillis();
		final long space_time = systemTime - time;
		String time_result = "";
		final long oneDay = 1000 * 60 * 60 * 24;
		final long oneWeek = oneDay * 7;
		// Future times give a negative age and also land in this branch.
		if (space_time <= oneDay) {
			time_result = DateUtil.hhmm.format(time);
		} else if (space_time > oneDay && space_time <= oneWeek) {
			Calendar calendar = Calendar.getInstance();
			int curWeek = calendar.get(Calendar.WEEK_OF_YEAR);
			calendar.setTimeInMillis(time);
			int timeWeek = calendar.get(Calendar.WEEK_OF_YEAR);
			// Week numbers come from the default Calendar, so a time 3 days old that falls in an
			// earlier week gets the 上周 prefix.
			time_result = curWeek == timeWeek ? "" : "上周 ";
			time_result = time_result + week(calendar.get(Calendar.DAY_OF_WEEK));
			time_result = time_result + " " + DateUtil.hhmm.format(time);
		} else {
			SimpleDateFormat yymmddhhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			time_result = yymmddhhmm.format(time);
		}
		return time_result;
	}

	/**
	 * Maps DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) to weekday names; any other value gives
	 * null.
	 */
	public static String week(int w) {
		String s = null;
		switch (w) {
		case 1:
			s = "星期天";
			break;
		case 2:
			s = "星期一";
			break;
		case 3:
			s = "星期二";
			break;
		case 4:
			s = "星期三";
			break;
		case 5:
			s = "星期四";
			break;
		case 6:
			s = "星期五";
			break;
		case 7:
			s = "星期六";
			break;
		}
		return s;
	}
}
