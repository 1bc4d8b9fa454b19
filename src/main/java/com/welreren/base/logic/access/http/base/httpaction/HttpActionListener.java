package com.welreren.base.logic.access.http.base.httpaction;

/**
 * Callback for httpPost: the raw reply text, or an error code with optional detail.
 */
public interface HttpActionListener {
	void onFailed(int errType, HttpActionError httpActionError);

	void onSuccess(Object result);
}
