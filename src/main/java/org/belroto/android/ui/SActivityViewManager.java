/*
 * Adapts an Activity to ISViewManager, so the same layout and view lookup calls pass straight to
 * the wrapped activity.
 */
package org.belroto.android.ui;

import android.app.Activity;
import android.view.View;

/**
 * Activity view owner
 */
public class SActivityViewManager implements ISViewManager {

	private Activity mActivity;
	
	public SActivityViewManager(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void setContentView(int resId) {
		mActivity.setContentView(resId);
	}

	@Override
	public View findViewById(int resId) {
		// Returns null when no view in the activity's current layout has this id.
		return mActivity.findViewById(resId);
	}
}
