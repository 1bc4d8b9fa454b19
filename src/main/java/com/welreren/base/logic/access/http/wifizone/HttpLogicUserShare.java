/*
 * Fetches either a card's share entries or a single share's details over HTTP and passes the
 * parsed result to the listener. A caller first runs queryUserShareEntry or queryShareInfo, which
 * sets mAction and mUrl. requestStart then sends one request whose parser and parameters depend on
 * that mode. The reply comes back through the base class callback into process, which reports it
 * via mListener.onFinish.
 */
package com.welreren.base.logic.access.http.wifizone;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseShareEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseShareInfo;

import java.util.HashMap;

import org.belroto.android.SLogger;

public class HttpLogicUserShare extends HttpLogicBase {
	
	private final static String TAG = HttpLogicUserShare.class.getName();
	
	private String mUrl;
	
	private String mCard;
	private String mTime;
	
	private int mAction; 
	
	/**
	 * Mode codes kept in mAction; they choose both the parser in requestStart and the branch in
	 * process.
	 */
	private class Action{
		static final int entries = 1;
		static final int shareInfo = 2;
		
	}

	public HttpLogicUserShare(HttpLogicBaseListener listener) {
		super(listener);
	}

	public void queryUserShareEntry(String card , String time){
		mAction = Action.entries;
		String from = HttpRequestManager.getInstance().getWebIP();
		// Entries are fetched from the web IP held by HttpRequestManager, so mCard and mTime
		// travel as request parameters.
		mUrl = HttpActionUrlUtils.makeHttpActionUrl(from, "/WebServer/userInfo!getAllPerShare.action");
		mCard = card;
		mTime = time;
	}
	
	/**
	 * The share URL is used as it is, so the share-info request carries an empty parameter map.
	 */
	public void queryShareInfo(String shareUrl){
		mAction = Action.shareInfo;
		mUrl = shareUrl;
	}
	
	
	@Override
	public void requestStart() {
		
		HttpRequestGeneral http = new HttpRequestGeneral(mUrl);
		HashMap<String, String> params = new HashMap<String, String>();
		if (mAction== Action.entries) {
			params.put("card", mCard);
			// A null or empty time leaves the "time" parameter out entirely rather than sending a
			// blank value.
			if (mTime != null && !"".equals(mTime))
				params.put("time", mTime);
			http.setParse(new XmlParseShareEntry());
		} else if (mAction == Action.shareInfo) {
			http.setParse(new XmlParseShareInfo());	
		}	
		
		http.setResultCallback(getResultCallback());
		http.setParams(params);
		
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
		
	}
	
	@Override
	protected proresult process(int what, int arg1, int arg2, Object obj) {
		proresult pr = super.process(what, arg1, arg2, obj);
		// Only a result the base class leaves as no is handled here; both modes forward the parsed
		// object and the raw XML unchanged.
		if (pr == proresult.no){
			HttpRequest.RequestResult result = (HttpRequest.RequestResult) obj;
			Object object = result.object;
			pr = proresult.yes;
			if (mAction == Action.entries){
				mListener.onFinish(true, object, result.xmlContent);
			} else if(mAction == Action.shareInfo){
				mListener.onFinish(true, object, result.xmlContent);
			} else {
				SLogger.e(TAG, "can't run here");
				pr = proresult.unexpected;
				mListener.onFinish(false, new HttpLogicResult(2));
			}
		}
		
		return pr;
	}

}
