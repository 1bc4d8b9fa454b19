package com.welreren.common.util;

import android.content.Context;

import com.welreren.common.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time labels for lists and chats, call durations and splitting a span into days, hours,
 * minutes and seconds.
 */
public class DTimerUtil {
	public static final String TAG = DTimerUtil.class.getSimpleName();

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Labels the moment then as seen at now, both in milliseconds: under a minute "刚刚", under an
	 * hour "N分钟前", otherwise by calendar day: today, yesterday, another day of this year or of
	 * another year, each with the clock time. A then slightly after now counts as just now.
	 */
	public static String getDistanceTimeByDay(Context context, long then, long now) {
		long distance = now - then;
		if (distance < MINUTE) {
			// A then that is a minute or more after now gets neither label and is shown by
			// calendar day instead.
			if (distance > -MINUTE) {
				return context.getString(R.string.just_now);
			}
		} else if (distance < HOUR) {
			// For example, a distance of 150000 ms gives 2 followed by the minute and ago strings.
			return (distance / MINUTE) + context.getString(R.string.minute) + context.getString(R.string.ago);
		}

		Calendar thenDay = Calendar.getInstance();
		thenDay.setTimeInMillis(then);
		Calendar nowDay = Calendar.getInstance();
		nowDay.setTimeInMillis(now);
		// Yesterday is one calendar day back, not 24 hours, so days of a daylight-saving change
		// still match.
		Calendar yesterday = (Calendar) nowDay.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		int pattern;
		if (isSameDay(thenDay, nowDay)) {
			pattern = R.string.today_sdf;
		} else if (isSameDay(thenDay, yesterday)) {
			pattern = R.string.yesterday_sdf;
		} else if (thenDay.get(Calendar.YEAR) == nowDay.get(Calendar.YEAR)) {
			pattern = R.string.other_day_sdf;
		} else {
			pattern = R.string.other_year_day_sdf;
		}
		// then is formatted in the default time zone, the same zone Calendar.getInstance used for
		// the day checks.
		return new SimpleDateFormat(context.getString(pattern), Locale.getDefault()).format(new Date(then));
	}

	/**
	 * Formats a duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on; e.g. 65 gives
	 * "01:05" and 3725 gives "01:02:05". Negative values count as 0.
	 */
	public static String getTimeFormat(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long rest = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, rest);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, rest);
	}

	/**
	 * Splits a span in milliseconds into {days, hours, minutes, seconds}, each below the next
	 * unit except days; e.g. 90061000 gives {1, 1, 1, 1}.
	 */
	public static long[] getDistanceTime(long distance) {
		// A negative distance gives negative parts, because % keeps the sign of the dividend.
		long days = distance / DAY;
		long hours = distance % DAY / HOUR;
		long minutes = distance % HOUR / MINUTE;
		long seconds = distance % MINUTE / SECOND;
		return new long[] { days, hours, minutes, seconds };
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		// Both the year and the day of the year must match, so the same date in another year is
		// not the same day.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
