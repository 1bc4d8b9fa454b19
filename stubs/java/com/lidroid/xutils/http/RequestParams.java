/*
 * Stand-in for xUtils 2's RequestParams (see com.lidroid.xutils.HttpUtils): query parameters and
 * body files of one request.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final StringBuilder mQuery = new StringBuilder();
	private final Map<String, File> mBodyFiles = new LinkedHashMap<String, File>();

	public void addQueryStringParameter(String name, String value) {
		try {
			mQuery.append(mQuery.length() == 0 ? '?' : '&').append(URLEncoder.encode(name, "UTF-8"))
					.append('=').append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addBodyParameter(String name, File file) {
		mBodyFiles.put(name, file);
	}

	public String getQueryString() {
		return mQuery.toString();
	}

	public Map<String, File> getBodyFiles() {
		return mBodyFiles;
	}
}
