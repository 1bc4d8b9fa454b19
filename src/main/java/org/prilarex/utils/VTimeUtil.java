package org.prilarex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class VTimeUtil
{
	public static long getTimeMillis() {
		return System.currentTimeMillis();
	}

	public static String getTimeText(String pattern) {
		return getTimeText(getTimeMillis(), pattern);
	}

	/**
	 * Uses the default locale and time zone. An invalid pattern throws IllegalArgumentException.
	 */
	public static String getTimeText(long millis, String pattern) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
