/*
 * Hides or shows the soft keyboard through InputMethodManager; hiding uses a view's window token,
 * and the activity form uses the focused view and does nothing when no view has focus.
 */
package org.belroto.android.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class SKeyboardUtil {

	public static void hiddenKeyBoard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			hiddenKeyBoard(view);
		}
	}

	public static void hiddenKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyBoard(View view) {
		// Focus is requested first so the input method targets this view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
