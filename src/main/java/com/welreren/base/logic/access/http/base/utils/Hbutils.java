/*
 * Static text helpers for request parameters and XML: URL encoding (UTF-8 when no charset is
 * given), URL decoding, and XML escaping. Null input gives null, and a failed encode or decode
 * returns the input unchanged.
 */
package com.welreren.base.logic.access.http.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encoding of texts for request parameters and XML bodies.
 */
public class Hbutils {

	/**
	 * A null charset means UTF-8.
	 */
	public static String URIEncoder(String s, String charset) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, charset == null ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String URIDecoder(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Each character is mapped on its own, so text that is already escaped is escaped again; for
	 * example, &lt; becomes &amp;lt;.
	 */
	public static String htmlEncode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
