/*
 * Sends one statistics report and only logs its answer. requestStart builds the parameters from
 * the operation, the own card from HttpRequestManager and, when set, the location, then sets an
 * XmlParseStatus parser and a logging callback before starting the request.
 */
package com.welreren.base.logic.access.http.statistics;

import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.location.DataLocation;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SLogger;

/**
 * Reports one user operation ("1" register, "2" login) with the own card and the place it
 * happened. Nobody waits for the answer: the result is only logged.
 */
public class HttpRequestStatistics extends HttpRequestGeneral {
	private static final String TAG = HttpRequestStatistics.class.getName();

	public static final String STATISTICS_URL = "http://statistics.example/statistics!addStatistics.action";

	private DataLocation mLocation;
	private String mOperation;

	public HttpRequestStatistics(DataLocation location, String operation) {
		super(STATISTICS_URL);
		mLocation = location;
		mOperation = operation;
	}

	public void requestStart() {
		Map<String, String> params = new HashMap<String, String>();
		// A null operation or card is sent as an empty value rather than left out, so both
		// parameter names are always present.
		params.put("operation", mOperation == null ? "" : mOperation);
		String card = HttpRequestManager.getInstance().getSelfCard();
		params.put("card", card == null ? "" : card);
		// Without a location only the operation and the card are reported.
		if (mLocation != null) {
			params.put("province", mLocation.getProvince());
			params.put("city", mLocation.getCity());
			// Province and city go in as they are; only the district is replaced by an empty text
			// when null.
			params.put("county", mLocation.getDistrict() == null ? "" : mLocation.getDistrict());
			params.put("longitude", mLocation.getLongitude() + "");
			params.put("latitude", mLocation.getLatitude() + "");
		}
		// Parameters, parser and callback are all set before request is called.
		setParams(params);
		setParse(new XmlParseStatus());
		setResultCallback(new HttpRequest.HttpRequestResultCallback() {
			@Override
			public void HttpResultCallBack(int stage, int status, int extra, Object result) {
				SLogger.v(TAG, "statistics " + mOperation + " status:" + status + " extra:" + extra);
			}
		});
		// Uses the shared default timeout; the callback above only logs, so a failure changes
		// nothing else.
		request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
}
