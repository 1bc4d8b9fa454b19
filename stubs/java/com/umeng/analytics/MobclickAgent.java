/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent, which no registry here serves: the app only
 * reports to the analytics service and reads nothing back, so every call does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean open) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
