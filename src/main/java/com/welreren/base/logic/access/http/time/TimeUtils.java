package com.welreren.base.logic.access.http.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.belroto.android.SLogger;

/**
 * Conversions between milliseconds and the time texts of the servers ("yyyy-MM-dd HH:mm:ss") and
 * of chat time ids ("yyyy-MM-dd HH:mm:ss:SSS"), in the device's time zone. Texts that cannot be
 * read give 0 rather than an exception.
 */
public class TimeUtils {
	private static final String TAG = TimeUtils.class.getName();

	private static final String PATTERN_SERVER = "yyyy-MM-dd HH:mm:ss";
	private static final String PATTERN_MILLI = "yyyy-MM-dd HH:mm:ss:SSS";

	/**
	 * Group 1 keeps everything up to the seconds, so "2014-05-06 12:34:56.0" gives "2014-05-06
	 * 12:34:56". The whole text must match; otherwise it is left unchanged.
	 */
	private static final Pattern MYSQL_FRACTION = Pattern.compile("(.*\\d{2}:\\d{2}:\\d{2})\\.\\d+");

	/**
	 * Reads a server time or a chat time id; a MySQL fraction (".0") is ignored. Null or unreadable
	 * text gives 0.
	 */
	public static long timeStringToMilli(String time) {
		if (time == null) {
			return 0;
		}
		String text = mySqlTimeHack(time.trim());
		try {
			// The longer pattern is tried first. Since parsing must use the whole text, a server
			// time fails here and is read by the second pattern.
			return parse(PATTERN_MILLI, text);
		} catch (ParseException e) {
		}
		try {
			return parse(PATTERN_SERVER, text);
		} catch (ParseException e) {
			SLogger.w(TAG, "unreadable time " + time);
		}
		return 0;
	}

	public static long getSystemMilliSecond() {
		return System.currentTimeMillis();
	}

	public static String getTimeText(String pattern, long milliSecond) {
		// A new format is built on every call, because SimpleDateFormat instances are not
		// thread-safe.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(milliSecond));
	}

	/**
	 * Reads text written with the pattern. Text in the other common form is still read by
	 * timeStringToMilli; anything else gives 0.
	 */
	public static long getMilliSecond(String pattern, String text) {
		if (text == null) {
			return 0;
		}
		try {
			return parse(pattern, text.trim());
		} catch (ParseException e) {
			// On failure both common forms are tried, so this method returns 0 rather than
			// throwing.
			return timeStringToMilli(text);
		}
	}

	/**
	 * MySQL datetimes come as "2014-05-06 12:34:56.0"; the fraction after the seconds is cut.
	 * Other text, and null, is returned as it is.
	 */
	public static String mySqlTimeHack(String time) {
		if (time == null) {
			return null;
		}
		Matcher m = MYSQL_FRACTION.matcher(time);
		return m.matches() ? m.group(1) : time;
	}

	/**
	 * The whole text must match the pattern, so a time id is not read as a server time that stops
	 * at the seconds.
	 */
	private static long parse(String pattern, String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		// With a ParsePosition, SimpleDateFormat returns null instead of throwing, and it may stop
		// before the end. Both cases become a ParseException. The format stays lenient, so
		// out-of-range fields roll over.
		if (date == null || pos.getIndex() != text.length()) {
			throw new ParseException(text, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
		}
		return date.getTime();
	}
}
