/*
 * Runs the same two-stage nonce-then-update exchange as the keyword variant, but the second call
 * reports a nearby follow's location and history post count. requestStart fetches a nonce from a
 * location-specific action. process is called for both replies through the shared callback: it
 * builds the signed update once the nonce arrives, and it passes the DataStatusInfo to the
 * listener when the update's status comes back. The location given to the constructor is read only
 * in the second stage, so it must be non-null by then.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseNonce;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.security.CArgot;

import java.util.Map;

public class HttpLogicUpdateHistoryCountNearby extends HttpLogicBase {
	@SuppressWarnings("unused")
	private final String TAG = HttpLogicUpdateHistoryCountNearby.class.getName();
	/**
	 * Signing command, reused unchanged for the base parameters of the update request.
	 */
	private String mCmd = "updatecardfollow";
	private HttpLogicBaseListener mListener;

	private DataLocation mDataLocation;
	private long mHistoryCount;
			

	public HttpLogicUpdateHistoryCountNearby(DataLocation dataLocation, long historyCount,
			HttpLogicBaseListener listener) {
		super(listener);

		mListener = listener;
		mDataLocation = dataLocation;
		mHistoryCount = historyCount;
	}

	@Override
	public void requestStart() {
		HttpRequest http = new HttpRequestNonce("/WebServer/welreren!getUpdateCardLocationNonce.action");
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseNonce());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	@Override
	protected proresult process(int stage, int status, int extra, Object obj) {
		proresult pr = super.process(stage, status, extra, obj);

		// Replies the base class already handled skip this block. Anything else counts as handled
		// here, even an object of neither expected type.
		if (pr == proresult.no) {
			pr = proresult.yes;

			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object object = result.object;

			if (object instanceof DataNonceInfo) {
				DataNonceInfo nonceInfo = (DataNonceInfo) object;

				CArgot urlarg = new CArgot();
				String response = urlarg.getReqResponse(HttpRequestManager.getInstance().getWebIP(), mCmd, nonceInfo.getCard(), 
						HttpRequestManager.getInstance().getPassword(), nonceInfo.getNonce());

				// Base parameters are built first so that the location fields below are added on
				// top of them.
				Map<String, String> params = makeBaseCmdParam(mCmd, nonceInfo.getNonce(), response, nonceInfo.getCard());

				HttpRequest http = new HttpRequestNonce("/WebServer/welreren!updateCardLocation.action");
				params.put("province", mDataLocation.getProvince());
				params.put("city", mDataLocation.getCity());
				// The district is sent under the key "county".
				params.put("county", mDataLocation.getDistrict());
				// Coordinates and count are turned into text by string concatenation.
				params.put("longitude", "" + mDataLocation.getLongitude());
				params.put("latitude", "" + mDataLocation.getLatitude());
				params.put("historyPostCount", ""+mHistoryCount);

				http.setResultCallback(getResultCallback());
				http.setParams(params);
				http.setParse(new XmlParseStatus());
				http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
			} else if (object instanceof DataStatusInfo) {
				mListener.onFinish(true, object);
			}
		}

		return pr;
	}
}
