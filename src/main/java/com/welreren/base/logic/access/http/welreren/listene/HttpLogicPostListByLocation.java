/*
 * Requests posts near a given location in one round trip. The constructor stores the location and
 * record id, requestStart builds the parameters and sends the request with an
 * XmlParsePublishBaseList parser, and process forwards a List result with its XML to the listener
 * as success. Other result types produce no listener call.
 */
package com.welreren.base.logic.access.http.welreren.listene;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishBaseList;
import com.welreren.base.logic.access.http.location.DataLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpLogicPostListByLocation extends HttpLogicBase{
	
	private final String TAG = HttpLogicPostListByLocation.class.getName();
	private DataLocation mLocation;
	/**
	 * A negative value means no record id is sent; see makePostListParams.
	 */
	private long mRecordId;
	private HttpLogicBaseListener mListener;
	
	public HttpLogicPostListByLocation(DataLocation location, long recId, HttpLogicBaseListener listener) {
		super(listener);
		mLocation = location;
		mListener = listener;
		mRecordId = recId;
	}

	@Override
	public void requestStart() {
		// Passed to HttpRequestGeneral as is; the other requests in this package start their paths
		// with a slash.
		String url = "WebServer/welreren!getPostListByLocation.action";
        HttpRequest http = new HttpRequestGeneral(url);
        http.setParse(new XmlParsePublishBaseList());
        http.setParams(makePostListParams(mLocation, mRecordId));
        http.setResultCallback(super.getResultCallback());
        http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	/**
	 * Location fields are mapped as in the nearby query, with district sent as county. recId is
	 * added only when it is zero or more, so -1 gives six parameters and 20 gives seven, ending in
	 * recId=20.
	 */
	private Map<String, String> makePostListParams(DataLocation location, long recordId) {
		Map<String, String> params = new HashMap<String, String>();
        params.put("card", HttpRequestManager.getInstance().getSelfCard());
        params.put("province", location.getProvince());
        params.put("city", location.getCity());
        params.put("county", location.getDistrict());
        params.put("longitude", location.getLongitude() + "");
        params.put("latitude", location.getLatitude() + "");
        if (recordId >= 0)
            params.put("recId", recordId + "");
        
        return params;
	}

	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		// Only a no from the base class leads to the handling below, which then returns yes.
		proresult pr = super.process(what, arg1, arg2, obj);
        if (pr == proresult.no)
        {
            pr = proresult.yes;
            HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
            Object object = result.object;
            // Non-list results are claimed as yes but produce no listener call, so the listener
            // waits without a reply.
            if (object instanceof List) {
            	mListener.onFinish(true, object, result.xmlContent);
            }
        }
		return pr;
	}

}
