/*
 * Listener interface with onStart and onFinished, the latter taking a success flag and varargs
 * results.
 */
package com.welreren.common.base;

public interface IDActionListener {
	
	void onStart();
	
	void onFinished(boolean succeed, Object... obj);

}
