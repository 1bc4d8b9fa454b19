/*
 * Final callback of a request: the parsed object and raw XML, or an error.
 */
package com.welreren.base.logic.access.http.base.httpaction;

public interface HttpActionRequestListener {
	void onSuccess(Object object, String xmlContent);

	void onFailed(int err, HttpActionError httpActionError);

	void onServerFailedCount(int count);
}
