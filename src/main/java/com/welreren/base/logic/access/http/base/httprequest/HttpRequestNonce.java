/*
 * Request variant that adds the manager's current card as a query parameter and swaps in
 * XmlParseNonce as the parser. The card is read once at construction, so setSelfCard must be
 * called before the request is built.
 */
package com.welreren.base.logic.access.http.base.httprequest;

import android.os.Handler;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;

public class HttpRequestNonce extends HttpRequest {
	public HttpRequestNonce(String urlaction) {
		super(urlaction);
		super.addParams("card", HttpRequestManager.getInstance().getSelfCard());
		super.setParse(new XmlParseNonce());
	}
	public HttpRequestNonce(String url, String action) {
		super(url, action);
		super.addParams("card", HttpRequestManager.getInstance().getSelfCard());
		super.setParse(new XmlParseNonce());
	}
	public HttpRequestNonce(Handler handler, String urlaction) {
		this(urlaction);
		super.setHandler(handler);
	}
	public HttpRequestNonce(String urlaction, HttpRequest.HttpRequestResultCallback resultCb) {
		this(urlaction);
		super.setResultCallback(resultCb);
	}
}
