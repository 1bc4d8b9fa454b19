package com.welreren.common.base;

/**
 * An action listener that shows the activity's wait dialog from the start of the action until it
 * finishes.
 */
public abstract class ADWaitDialogListener extends ADActionListener {

	public ADWaitDialogListener(ADBaseActivity activity) {
		super(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().startLoading();
	}

	@Override
	public void onFinished(boolean succeed, Object[] values) {
		// The dialog is closed before super.onFinished, so the success and failure callbacks run
		// with it already dismissed.
		getActivity().finishLoading();
		super.onFinished(succeed, values);
	}
}
