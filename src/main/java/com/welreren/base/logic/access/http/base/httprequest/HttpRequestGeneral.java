/*
 * Plain HttpRequest whose constructors set a Handler or result callback after the base constructor
 * has split the combined URL/action string.
 */
package com.welreren.base.logic.access.http.base.httprequest;

import android.os.Handler;

public class HttpRequestGeneral extends HttpRequest {
	public HttpRequestGeneral(String urlaction) {
		super(urlaction);
	}
	public HttpRequestGeneral(String url, String action) {
		super(url, action);
	}
	public HttpRequestGeneral(Handler handler, String urlaction) {
		this(urlaction);
		super.setHandler(handler);
	}
	public HttpRequestGeneral(String urlaction, HttpRequest.HttpRequestResultCallback resultCb) {
		this(urlaction);
		super.setResultCallback(resultCb);

	}
}
