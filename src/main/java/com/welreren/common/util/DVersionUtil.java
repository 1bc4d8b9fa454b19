/*
 * Reads this app's own PackageInfo from the PackageManager and returns its version name or code,
 * falling back to an empty string or 0 when the lookup fails.
 */
package com.welreren.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * The app's version name and code from its package.
 */
public class DVersionUtil {

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionName : "";
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	/**
	 * Looks up the app's own package name with no flags; returns null only on
	 * NameNotFoundException, after printing its stack trace.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
