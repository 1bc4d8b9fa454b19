package org.belroto.android.ui;

import android.view.View;

/** This interface was used for the delegate of view to find subview */
public interface ISViewManager {

	/**
	 * Set the layout resId
	 *
	 * @param resId the layout resource id
	 */
	public void setContentView(int resId);

	/**
	 * Try to get the availabe view with the given resource id
	 *
	 * @param resId the resource id for the content view
	 * @return the view if exists, or <value>null</value> if
	 *            not matched
	 */
	public View findViewById(int resId);

}
