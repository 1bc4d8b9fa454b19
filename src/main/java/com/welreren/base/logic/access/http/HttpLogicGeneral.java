package com.welreren.base.logic.access.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;

import java.util.Map;

/**
 * One plain request of a URL, parsed with the given parser (the status parser when none is set).
 * On success the listener gets the whole RequestResult, parsed object and XML text, as args[0];
 * failures are reported by HttpLogicBase.
 */
public class HttpLogicGeneral extends HttpLogicBase {
	@SuppressWarnings("unused")
	private static final String TAG = HttpLogicGeneral.class.getName();
	private String mUrl;
	private XmlParseBase mParseBase;
	private Map<String, String> mParams;

	public HttpLogicGeneral(String url, HttpLogicBaseListener listener) {
		super(listener);
		mUrl = url;
	}

	public void setParse(XmlParseBase parse) {
		mParseBase = parse;
	}

	public void setParams(Map<String, String> params) {
		mParams = params;
	}

	@Override
	public void requestStart() {
		// A new request object is made per call, so parse and params set later apply to the next
		// start only.
		HttpRequestGeneral http = new HttpRequestGeneral(mUrl);
		// Parse and params are applied only when set; otherwise the request keeps its own
		// defaults.
		if (mParseBase != null) {
			http.setParse(mParseBase);
		}
		if (mParams != null) {
			http.setParams(mParams);
		}
		http.setResultCallback(getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object raw) {
		// The base reports every failed reply and returns yes; only a successful reply comes back
		// as no.
		proresult pr = super.process(stage, status, extra, raw);
		if (pr == proresult.no) {
			pr = proresult.yes;
			// A successful reply's raw object is its RequestResult.
			HttpRequest.RequestResult requestResult = (HttpRequest.RequestResult) raw;
			mListener.onFinish(true, requestResult);
		}
		return pr;
	}
}
