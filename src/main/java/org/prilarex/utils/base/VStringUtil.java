/*
 * True only for null or zero length; a string of spaces is not empty.
 */
package org.prilarex.utils.base;

public class VStringUtil
{
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
