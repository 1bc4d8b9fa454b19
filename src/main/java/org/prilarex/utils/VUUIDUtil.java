package org.prilarex.utils;

import java.util.UUID;

public class VUUIDUtil
{
	/**
	 * A random version 4 UUID: 36 characters including hyphens.
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The extension is appended as given, so it should include the dot, e.g. ".jpg".
	 */
	public static String getUUIDFileName(String ext) {
		return getUUID() + ext;
	}
}
