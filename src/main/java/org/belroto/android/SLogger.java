/*
 * Wraps android.util.Log, using the tag "SLogger" when none is given; v, d, i, w and both forms of
 * e write only when BuildConfig.DEBUG is on.
 */
package org.belroto.android;

import android.util.Log;

/**
 * Log facade over android.util.Log; only f logs when BuildConfig.DEBUG is off.
 */
public class SLogger {

	private static final String TAG = "SLogger";

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg, t);
		}
	}

	/**
	 * Writes at info priority through Log.i, so its lines show at the same level as those from i.
	 */
	public static void f(String tag, String msg) {
		Log.i(tag, msg);
	}
}
