/*
 * Builds URLs from a host and a path, dropping one leading slash or backslash from the path so
 * that a single slash joins the two parts.
 */
package com.welreren.base.logic.access.http.base.httpaction;

public class HttpActionUrlUtils {

	public static String makeHttpActionUrl(String host, String path) {
		if (path == null || path.length() <= 0) {
			return HttpConstants.HTTP + "://" + host;
		} else {
			return HttpConstants.HTTP
					+ "://"
					+ host
					+ "/"
					+ (path.charAt(0) == '/' || path.charAt(0) == '\\' ? path
							.substring(1, path.length()) : path);
		}
	}

	public static String makeHttpsActionUrl(String host, String path) {
		if (path == null || path.length() <= 0) {
			return HttpConstants.HTTPS + "://" + host;
		} else {
			return HttpConstants.HTTPS
					+ "://"
					+ host
					+ "/"
					+ (path.charAt(0) == '/' || path.charAt(0) == '\\' ? path
							.substring(1, path.length()) : path);
		}
	}

	/**
	 * Adds no scheme, so the host must already carry one. One trailing slash or backslash is cut
	 * from the host and one leading one from the path, so a.com/ and /x give a.com/x. A null or
	 * empty host, or a null path, returns the host unchanged.
	 */
	public static String appendAction(String host, String path) {
		if (host != null && host.length() != 0 && path != null) {
			if (host.charAt(host.length() - 1) == '/'
					|| host.charAt(host.length() - 1) == '\\') {
				host = host.substring(0, host.length() - 1);
			}
			if (path.length() > 0) {
				host += "/"
						+ (path.charAt(0) == '/' || path.charAt(0) == '\\' ? path
								.substring(1, path.length()) : path);
			}
		}
		return host;
	}

}
