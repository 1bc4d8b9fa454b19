package com.welreren.common.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welreren.common.R;

/**
 * Modal loading spinner shown while an activity is loading; the user cannot cancel it.
 */
public class CWaitDialog extends DialogFragment {
	public CWaitDialog() {
		// STYLE_NO_FRAME gives a transparent, untitled window, so only the layout's own
		// background shows.
		setStyle(STYLE_NO_FRAME, 0);
		// Back and taps outside do not dismiss it. It stays up until code dismisses it.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment adds the returned view to its window
		// itself.
		return inflater.inflate(R.layout.wait_dialog, container, false);
	}
}
