/*
 * Keeps a reference time and the device time at which it was fetched, and derives the current time
 * from their difference. startStandardTimer saves a new pair to the "time" preferences.
 * getStandardTime copies the pair into the static fields while either field is -1, then offsets
 * the device clock.
 */
package com.welreren.base.service.access.time;

import android.content.ContextWrapper;

import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.service.base.android.SharePreferenceUtil;

import java.util.Map;

/**
 * 系统时间获取
 * */
public class CSystemTimeAccessUtil {
	private static long mStandardTime = -1;
	private static long mLocalTime = -1;

	/** 初始化标准时间 */
	public static synchronized void startStandardTimer(final ContextWrapper contextWrapper) {
		CStandardTimer.startStandardTimer(new CStandardTimer.IStandardTimeTypeListener() {

			// 标准时间数据 @standardTime为标准时间 localTime为本地时间
			public void onStandardTypeData(long standardTime, long localTime) {
				// A negative value means the request failed, so the stored pair is kept.
				if (standardTime >= 0) {
					// 保存标准时间
					SharePreferenceUtil.writeSharePreferences(contextWrapper, "time", "standard", standardTime);
					// 保存系统时间
					SharePreferenceUtil.writeSharePreferences(contextWrapper, "time", "local", localTime);
				}
			}
		});
	}

	/**
	 * 获取标准时间
	 * @param contextWrapper为操作类
	 * */
	public static synchronized long getStandardTime(ContextWrapper contextWrapper, ETimeType timeType) {
		// 初始化基准时间
		if (mStandardTime == -1 || mLocalTime == -1) {
			Map<String, ?> mapData = SharePreferenceUtil.getAllKeyValueSharePreferences(contextWrapper, "time");
			if (mapData.containsKey("standard")) {
				mStandardTime = (Long) mapData.get("standard");
			}
			if (mapData.containsKey("local")) {
				mLocalTime = (Long) mapData.get("local");
			}
		}
		return getStandardTime(timeType);
	}

	// 根据基准时间矫正后的当前时间
	private static long getTime() {
		// With standard 1000000, local 999000 and the device now at 1005000, the result is 1000000
		// + 1005000 - 999000 = 1006000.
		return mStandardTime + TimeUtils.getSystemMilliSecond() - mLocalTime;
	}

	// 获取标准时间
	private static long getStandardTime(ETimeType type) {
		// 判断是否已经更新了标准时间
		if (mStandardTime > 0 && mLocalTime > 0) {
			if (type.equals(ETimeType.MilliSecond)) {
				return getTime();
			} else {
				return getTime() / 1000;
			}
		} else {
			if (type.equals(ETimeType.MilliSecond)) {
				return TimeUtils.getSystemMilliSecond();
			} else {
				return TimeUtils.getSystemMilliSecond() / 1000;
			}
		}
	}
}
