package com.welreren.base.service.base.android;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.util.Map;

import org.belroto.android.SLogger;

/**
 * 私有SharedPreferences文件的读写
 * */
public class SharePreferenceUtil {
	private static final String TAG = SharePreferenceUtil.class.getName();

	/**
	 * Puts the value with the typed method of its class (String, Integer, Long, Boolean, Float),
	 * so getAll() gives it back with the same class. A null value removes the key.
	 */
	public static void writeSharePreferences(ContextWrapper contextWrapper, String file, String key, Object value) {
		// Each call opens its own editor, so every write is a separate apply. MODE_PRIVATE keeps
		// the file readable only by this app.
		SharedPreferences.Editor editor = contextWrapper.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			SLogger.e(TAG, "unsupported value type:" + value.getClass().getName() + " key:" + key);
			// An unsupported type changes nothing. The editor is dropped without apply, so any
			// earlier value under the key stays.
			return;
		}
		// apply writes to disk in the background, while reads in this process see the new value at
		// once.
		editor.apply();
	}

	/** Never null; a file that was never written gives an empty map. */
	public static Map<String, ?> getAllKeyValueSharePreferences(ContextWrapper contextWrapper, String file) {
		return contextWrapper.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
	}
}
