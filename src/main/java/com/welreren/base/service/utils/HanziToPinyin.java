package com.welreren.base.service.utils;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音, used as the sort and search key of display names.
 */
public class HanziToPinyin {

	private static Transliterator mTransliterator;

	/**
	 * Each run of Han characters becomes its toneless pinyin with no separators ("张三" gives
	 * "zhangsan", "重庆" gives "chongqing"); other characters stay as they are, and the result is
	 * lower case. null or "" gives "".
	 */
	public static String getPinYin(String input) {
		if (input == null || input.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < input.length()) {
			int start = i;
			boolean han = isHan(input.codePointAt(i));
			// This steps by code points, not chars, so a supplementary Han character's surrogate
			// pair is classed and cut as one piece.
			while (i < input.length() && isHan(input.codePointAt(i)) == han) {
				i += Character.charCount(input.codePointAt(i));
			}
			String run = input.substring(start, i);
			// Latin-ASCII strips the tone marks, and the regex drops the spaces between syllables,
			// so "zhāng sān" becomes "zhangsan".
			if (han) {
				// The whole run is converted at once, so words like "重庆" get their reading.
				sb.append(toLatin(run).replaceAll("[^A-Za-z0-9]", ""));
			} else {
				sb.append(run);
			}
		}
		// Locale.ROOT keeps the lower-casing independent of the device locale, so for example a
		// Turkish locale doesn't change "I".
		return sb.toString().toLowerCase(Locale.ROOT);
	}

	private static boolean isHan(int codePoint) {
		return Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN;
	}

	/**
	 * This is synchronized because one Transliterator is built on first use and then shared by
	 * every caller.
	 */
	private static synchronized String toLatin(String han) {
		if (mTransliterator == null) {
			mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		}
		return mTransliterator.transliterate(han);
	}
}
