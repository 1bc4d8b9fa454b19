package com.welreren.base.service.access.storage.utils;

import android.content.Context;

import java.io.File;

import org.belroto.android.SLogger;

public class StorageUtils {
	private static final String TAG = StorageUtils.class.getName();

	/**
	 * 获取应用的外部缓存目录
	 * 
	 * The absolute path has no trailing separator; callers append "/" and a relative path. When
	 * no external storage is available the internal cache directory is used instead.
	 */
	public static String getExternalCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		// This is null when shared storage is unavailable, for example when it is not mounted. The
		// internal cache directory takes its place.
		if (dir == null) {
			SLogger.w(TAG, "external cache dir is null, use the internal cache dir");
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}
}
