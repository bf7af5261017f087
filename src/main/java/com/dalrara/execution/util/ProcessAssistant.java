/*
 * Static helpers for dates, times, money text and enabling views. Every formatter maps an integer
 * type to a pattern through pick and formats with a new SimpleDateFormat in Locale.CHINA on each
 * call, so no formatter is shared between threads. Text is parsed two ways. parseDateTime tries a
 * preferred pattern and then fallbacks, and feeds convertTimeToLong and calculateTimesDifference.
 * parseDate reads only a leading yyyy-MM-dd, and feeds convertDateToWeek and convertAfterDate. All
 * conversions use the device's default time zone.
 */
package com.dalrara.execution.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 处理助手：日期、时间的获取和转换，金额显示，控件状态。
 *
 * 各方法的格式参数（type）：
 * 日期  getCurrentDate / convertDateToDateTime：0 MM月dd日，1 yyyy-MM-dd，2 yyyy/MM/dd
 * 时间  getCurrentTime：0 HH:mm:ss，1 HH:mm
 * 日期时间 getCurrentDateTime / convertTimeToLong：0 yyyy/MM/dd HH:mm:ss，1 yyyy-MM-dd HH:mm:ss，2 yyyy-MM-dd HH:mm
 * 时间戳（毫秒） convertTimeStampToDateTime：0、1 yyyy-MM-dd HH:mm:ss，2 yyyy-MM-dd，3 HH:mm:ss，4 HH:mm
 * 星期  convertDateToWeek：1 星期一，其他 周一
 * 时间差 calculateTimesDifference：0 秒，1 分钟，2 小时，3 天
 * 未知的 type 按 1 处理。
 */
public class ProcessAssistant {

	private static final String[] DATE_FORMATS = { "MM月dd日", "yyyy-MM-dd", "yyyy/MM/dd" };

	private static final String[] TIME_FORMATS = { "HH:mm:ss", "HH:mm" };

	private static final String[] DATE_TIME_FORMATS = { "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" };

	private static final String[] TIME_STAMP_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss", "HH:mm" };

	/** 解析时依次尝试的格式（斜杠先统一成横杠），长的在前 */
	private static final String[] PARSE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	private static final String[] WEEK_NAMES = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	private static final String[] WEEK_SHORT_NAMES = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * Any out-of-range type, such as -1 or 7, returns formats[1]; this is how unknown types act as
	 * type 1.
	 */
	private static String pick(String[] formats, int type) {
		if (type < 0 || type >= formats.length) {
			return formats[1];
		}
		return formats[type];
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 宽松地解析日期时间文本：yyyy/MM/dd 与 yyyy-MM-dd 都可以，时间部分可有可无。
	 * 先找能完整解析的格式，否则取能解析开头部分的格式（如 "2014-03-05 10:00:00.0"）。
	 * 无法解析时返回 null。
	 */
	private static Date parseDateTime(String text, String preferred) {
		if (text == null) {
			return null;
		}
		// Slashes become dashes so one set of dash patterns covers both spellings. For example,
		// "2014/03/05" is parsed as "2014-03-05".
		String str = text.trim().replace('/', '-');
		if ("".equals(str)) {
			return null;
		}
		// preferred must be non-null; callers pass a pick() result. It is tried first, so it wins
		// when several patterns would consume the whole text.
		String[] patterns = new String[PARSE_FORMATS.length + 1];
		patterns[0] = preferred.replace('/', '-');
		System.arraycopy(PARSE_FORMATS, 0, patterns, 1, PARSE_FORMATS.length);
		// Only a parse that consumes every character counts in this pass. So "2014-03-05 10:00:00"
		// is taken by "yyyy-MM-dd HH:mm:ss" and not by the shorter "yyyy-MM-dd HH:mm", which stops
		// at index 16.
		for (String pattern : patterns) {
			ParsePosition pos = new ParsePosition(0);
			Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(str, pos);
			if (date != null && pos.getIndex() == str.length()) {
				return date;
			}
		}
		// This pass accepts a prefix match. For "2014-03-05 10:00:00.0", the first pattern leaves
		// ".0" unread but still returns the date.
		for (String pattern : patterns) {
			ParsePosition pos = new ParsePosition(0);
			Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(str, pos);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/** 只取日期部分解析，不能解析时抛出 ParseException */
	private static Date parseDate(String date) throws ParseException {
		if (date == null) {
			throw new ParseException("null date", 0);
		}
		// DateFormat.parse(String) needs only a leading match, so any time after the date is
		// ignored. Text that does not start with a date throws ParseException.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim().replace('/', '-'));
	}

	/** 当前日期 */
	public static String getCurrentDate(int type) {
		return format(new Date(), pick(DATE_FORMATS, type));
	}

	/**
	 * 毫秒时间戳文本转日期，如 "1394006400000" 转为 "2014-03-05"（type 1）。
	 * 不是数字时返回 ""。
	 */
	public static String getCurrentDate(String timeStamp, int type) {
		if (timeStamp == null) {
			return "";
		}
		long millis;
		try {
			millis = Long.parseLong(timeStamp.trim());
		} catch (NumberFormatException e) {
			try {
				// Falls back to a double so text such as "1394006400000.0" still converts; the
				// cast drops any fraction.
				millis = (long) Double.parseDouble(timeStamp.trim());
			} catch (NumberFormatException e1) {
				return "";
			}
		}
		return format(new Date(millis), pick(DATE_FORMATS, type));
	}

	/** 当前时间 */
	public static String getCurrentTime(int type) {
		// Same fallback as pick: unknown types give HH:mm.
		if (type < 0 || type >= TIME_FORMATS.length) {
			type = 1;
		}
		return format(new Date(), TIME_FORMATS[type]);
	}

	/** 当前日期时间 */
	public static String getCurrentDateTime(int type) {
		return format(new Date(), pick(DATE_TIME_FORMATS, type));
	}

	/** 当前时间戳（秒） */
	public static long getCurrentTimeStamp() {
		// Seconds, whereas convertTimeStampToDateTime takes milliseconds; multiply by 1000 before
		// passing one to the other.
		return System.currentTimeMillis() / 1000L;
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月份 1~12 */
	public static int getCurrentMonth() {
		// Calendar.MONTH is zero-based, hence the + 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public static int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public static int getCurrentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	public static int getCurrentSecond() {
		return Calendar.getInstance().get(Calendar.SECOND);
	}

	/** Date 转日期文本 */
	public static String convertDateToDateTime(Date date, int type) {
		return format(date, pick(DATE_FORMATS, type));
	}

	/**
	 * 日期时间文本转时间戳（秒）。type 指出文本的格式，其他常见格式也能解析；
	 * 无法解析时返回 0。
	 */
	public static long convertTimeToLong(String dateTime, int type) {
		Date date = parseDateTime(dateTime, pick(DATE_TIME_FORMATS, type));
		if (date == null) {
			// 0 is also the value of the epoch itself, so callers cannot tell a failure from
			// 1970-01-01 00:00:00 UTC.
			return 0;
		}
		return date.getTime() / 1000L;
	}

	/** 毫秒时间戳转文本 */
	public static String convertTimeStampToDateTime(long timeStamp, int type) {
		return format(new Date(timeStamp), pick(TIME_STAMP_FORMATS, type));
	}

	/** 日期（时间）文本转星期，如 "2014/03/05 10:00:00" 转为 "星期三"（type 1） */
	public static String convertDateToWeek(String dateTime, int type) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate(dateTime));
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so subtracting SUNDAY gives indices 0
		// to 6, matching both name arrays.
		int index = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		if (type == 1) {
			return WEEK_NAMES[index];
		}
		return WEEK_SHORT_NAMES[index];
	}

	/** 后一天，如 "2014-03-05" 转为 "2014-03-06" */
	public static String convertAfterDate(String date) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parseDate(date));
		// Calendar carries over month and year ends. For example, 2014-02-28 becomes 2014-03-01,
		// and 2014-12-31 becomes 2015-01-01.
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format(calendar.getTime(), "yyyy-MM-dd");
	}

	/** 两个日期时间的差（结束减开始），单位由 type 决定 */
	public static long calculateTimesDifference(int type, String startTime, String endTime) {
		// Both sides prefer the type 1 pattern but accept the other forms; a side that cannot be
		// parsed counts as 0 seconds.
		long seconds = convertTimeToLong(endTime, 1) - convertTimeToLong(startTime, 1);
		switch (type) {
		case 0:
			return seconds;
		case 2:
			return seconds / 3600L;
		case 3:
			return seconds / 86400L;
		default:
			// Integer division truncates toward zero: 90 seconds give 1 minute and -90 give -1.
			// Type 1 and every unknown type land here.
			return seconds / 60L;
		}
	}

	/** 金额显示，千位分隔，如 1234567 转为 "1,234,567" */
	public static String converMoneyDataStyle(int money) {
		// Digits are grouped in threes, and negative amounts keep their sign, so -1234 gives
		// "-1,234".
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.CHINA)).format(money);
	}

	/** 设置控件（及其子控件）是否可操作 */
	public static void setViewEditable(View view, boolean editable) {
		if (view == null) {
			return;
		}
		view.setEnabled(editable);
		// For EditText, focusability follows the enabled flag so a non-editable field cannot take
		// focus either.
		if (view instanceof EditText) {
			view.setFocusable(editable);
			view.setFocusableInTouchMode(editable);
		}
		// Recurses through children so a whole layout can be locked or unlocked in one call.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setViewEditable(group.getChildAt(i), editable);
			}
		}
	}
}
