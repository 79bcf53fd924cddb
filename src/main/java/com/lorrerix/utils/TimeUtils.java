/*
 * Date helpers for server timestamps and for display: formatting Unix seconds, parsing dates,
 * shifting dates by days, and Chinese weekday labels. Each call creates its own SimpleDateFormat,
 * so no formatter is shared between calls or threads.
 */
package com.lorrerix.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, starting at Sunday.
	 */
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Formats a server timestamp. The server sends Unix time in seconds (PHP time()), so it is
	 * multiplied by 1000 here.
	 */
	public static String getStringFromInt(long time, String fmt) {
		// For example, 1500000000 becomes 1500000000000 ms; multiplying as a long avoids int
		// overflow. The time is shown in the device's default time zone.
		return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date(time * 1000L));
	}

	/**
	 * Parses text in the given format; returns null if the text does not match it.
	 */
	public static Date getDateFromString(String time, String fmt) {
		try {
			// parse(String) stops at the end of the pattern, so text with extra characters after a
			// matching date still parses.
			return new SimpleDateFormat(fmt, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Formats the date the given number of days after date (0 formats date itself).
	 */
	public static String getTimeAfter(Date date, int days, String fmt) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Negative days go backwards, and months and years roll over: 31 January plus 1 gives 1
		// February.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(fmt, Locale.CHINA).format(calendar.getTime());
	}

	public static String getCurrentTimeString(String fmt) {
		return new SimpleDateFormat(fmt, Locale.CHINA).format(new Date());
	}

	/**
	 * Today's day of the week as Calendar.DAY_OF_WEEK: 1 is Sunday, 7 is Saturday.
	 */
	public static int getWeekDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * The label of a day numbered as by getWeekDay(): 1 gives "周日", 2 "周一", ... 7 "周六".
	 */
	public static String getWeekDay(int weekDay) {
		// The % 7 maps 8 to "周日", the same as 1.
		return WEEK_DAYS[(weekDay - 1) % 7];
	}
}
