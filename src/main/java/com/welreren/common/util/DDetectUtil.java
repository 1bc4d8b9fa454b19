/*
 * Queries ActivityManager for running services, processes and tasks to find whether a given
 * service class, process name or top activity is present. Each method logs every entry it inspects
 * at verbose level through SLogger.
 */
package com.welreren.common.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;

import java.util.List;

import org.belroto.android.SLogger;

public class DDetectUtil {
	private static final String TAG = DDetectUtil.class.getSimpleName();

	/**
	 * Requests all running services and matches them by fully qualified class name; a null or
	 * empty list gives false.
	 */
	public static boolean isServiceRunning(Context context, Class<? extends Service> cls) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serverInfoLst = activityManager.getRunningServices(Integer.MAX_VALUE);
		if (null == serverInfoLst || 0 == serverInfoLst.size()) {
			return result;
		}
		for (ActivityManager.RunningServiceInfo runServiceInfo : serverInfoLst) {
			SLogger.v(TAG, runServiceInfo.service.getClassName());
			// The comparison uses cls.getName(), so a service with the same simple name in another
			// package does not match.
			if (runServiceInfo.service.getClassName().equals(cls.getName())) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean isProcessRunning(Context context, String processName) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoLst = activityManager.getRunningAppProcesses();
		if (null == appProcessInfoLst || 0 == appProcessInfoLst.size()) {
			return result;
		}
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoLst) {
			SLogger.v(TAG, appProcessInfo.processName);
			// The process name must match exactly, e.g. "app:remote" does not match "app".
			if (appProcessInfo.processName.equals(processName)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static boolean getRunningActivity(Context context) {
		boolean result = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> appProcessInfoLst = activityManager.getRunningTasks(1000);
		for (ActivityManager.RunningTaskInfo appProcessInfo : appProcessInfoLst) {
			SLogger.v(TAG, appProcessInfo.baseActivity.getClassName());
		}
		return result;
	}

	/**
	 * Reads only the top task. ComponentName.toString() yields "ComponentInfo{package/class}", so
	 * cmdName must be given in that form to match.
	 */
	public static boolean isTopActivity(Context context, String cmdName) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		String cmpNameTemp = null;
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
		}
		// If no tasks are returned, the result is false.
		if (cmpNameTemp == null) {
			return false;
		}
		SLogger.v(TAG, cmpNameTemp);
		return cmpNameTemp.equals(cmdName);
	}

}
