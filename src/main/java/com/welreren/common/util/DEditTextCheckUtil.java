package com.welreren.common.util;

import android.app.Activity;
import android.view.View;

import org.belroto.android.ui.SKeyboardUtil;

/**
 * Checks of what the user typed, and closing the keyboard of an input.
 */
public class DEditTextCheckUtil {

	/**
	 * A password has minLength to 12 letters and digits, with at least one of each.
	 */
	public static boolean check(String password, int minLength) {
		// matches() must fit the whole string, so any space, symbol or non-ASCII letter fails. For
		// example, "abc123" passes at minLength 6.
		return password.matches("(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{" + minLength + ",12}");
	}

	public static void closeInput(Activity activity, View view) {
		SKeyboardUtil.hiddenKeyBoard(view);
	}
}
