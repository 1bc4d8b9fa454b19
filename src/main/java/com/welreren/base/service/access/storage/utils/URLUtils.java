/*
 * Parses a URL string with java.net.URL and returns either its path or its file part; a malformed
 * string is logged and yields null.
 */
package com.welreren.base.service.access.storage.utils;

import java.net.MalformedURLException;
import java.net.URL;

import org.belroto.android.SLogger;

public class URLUtils {
	private static final String TAG = URLUtils.class.getName();

	/**
	 * 获取URl 里的path
	 * 
	 * @param url
	 * @return String
	 * 
	 */
	public static String getUrlPath(String url) {
		String path = null;
		try {
			URL mURL = new URL(url);
			path = mURL.getPath();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			SLogger.e(TAG,"getUrlPath error");
		}
		return path;
	}

	/**
	 * 获取URl 里的fileName
	 * 
	 * @param url
	 */
	public static String getUrlFileName(String url) {
		String fileName = null;
		try {
			URL mURL = new URL(url);
			// getFile keeps any query after the path, so a URL with path /a/b.txt and query x=1
			// yields /a/b.txt?x=1, not just b.txt.
			fileName = mURL.getFile();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			SLogger.e(TAG,"getUrlPath error");
		}
		return fileName;
	}

}
