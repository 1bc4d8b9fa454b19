/*
 * Fetches a route address from a given URL in one request and reports it to the listener. The
 * parser defaults to XmlParseRouteIP but can be swapped through setParse, which only takes effect
 * if called before requestStart.
 */
package com.welreren.base.logic.access.http.route;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseRouteIP;

public class HttpLogicRouteIP extends HttpLogicBase {
	private final String TAG = HttpLogicRouteIP.class.getName();
	private String mUrl;
	/**
	 * Whatever parser is set here must yield a DataRouteIPInfo or a subclass, because process
	 * casts the parsed result to that type.
	 */
	protected XmlParseBase mParseBase = new XmlParseRouteIP();
	private DataRouteIPInfo mDataRouteIPInfo;
	
	public void setParse(XmlParseBase parse){
		mParseBase = parse;
	}
	
	public HttpLogicRouteIP(String Url, HttpLogicBaseListener listener){
		super(listener);
		mUrl = Url;
	}

	@Override
	public void requestStart() {
		HttpRequestGeneral http = new HttpRequestGeneral(mUrl);
		http.setParse(new XmlParseRouteIP());
		http.setResultCallback(getResultCallback());
		// A null mParseBase leaves the default route-IP parser in place.
		if(mParseBase != null){
			http.setParse(mParseBase);
		}
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST );
	}
	
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		if( pr==proresult.no ){
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			mDataRouteIPInfo = (DataRouteIPInfo)result.object;
			// Success needs a non-null result with a non-empty route IP. A missing or empty IP is
			// reported as failure with HttpLogicResult(2).
			if( mDataRouteIPInfo != null && mDataRouteIPInfo.getRouteIP() != null && mDataRouteIPInfo.getRouteIP().length() != 0){
				mListener.onFinish(true, mDataRouteIPInfo, result.xmlContent);
			}else{
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		return pr;
	}
	

}
