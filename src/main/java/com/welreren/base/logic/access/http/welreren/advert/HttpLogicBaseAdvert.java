/*
 * Queries the server for adverts near a location or matching a keyword, and parses the XML reply
 * into advert data. Each query records its kind in `mAction`, builds a request with the user's
 * card and its own parameters, and routes the reply through the inherited result callback into
 * `process`. `process` forwards the parsed object and the raw XML to the listener.
 */
package com.welreren.base.logic.access.http.welreren.advert;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.advert.xmlparse.XmlParseAdvertBase;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpLogicBaseAdvert extends HttpLogicBase {

	private HttpLogicBaseListener mListener;
	/**
	 * Set by each query before its request is sent, so `process` sees the kind of the most recent
	 * query.
	 */
	private Action mAction;
	
	public enum Action {
		Near,//抓去附近广告
		Keyword//抓取关键字广告
	}
	
	public HttpLogicBaseAdvert(HttpLogicBaseListener listener) {
		super(listener);
		mListener = listener;
	}
	/**
	 * Empty; requests start only through `queryNear` or `queryKeyword`.
	 */
	@Override
	public void requestStart() {

	}
	

	
	/**
	 * 获取附近广告
	 * @param province
	 * @param city
	 * @param county
	 * @param longitude 经度
	 * @param latitude 维度
	 */
	public void queryNear(String province, String city, String county, String longitude, String latitude) {
		mAction = Action.Near;
		String cmd = "/WebServer/advert!getAdNearbyList.action";
		HttpRequestGeneral http = new HttpRequestGeneral(cmd);
		Map<String, String> params = new HashMap<String, String>();
		// Every query carries the card held by the shared request manager.
		params.put("card", HttpRequestManager.getInstance().getSelfCard());
		params.put("province", province);
		params.put("city", city);
		params.put("county", county);
		params.put("longitude", longitude);
		params.put("latitude", latitude);
		http.setParams(params);
		
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseAdvertBase());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}

	/**
	 * 根据关键字获取广告
 	 * @param keyword
	 */
	public void queryKeyword(String keyword) {
		mAction = Action.Keyword;
		try{
			// If encoding fails, the stack trace is printed and the keyword is sent unencoded.
			keyword = URLEncoder.encode(keyword, "utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String cmd = "/WebServer/advert!getAdFollowList.action";
		HttpRequestGeneral http = new HttpRequestGeneral(cmd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("card", HttpRequestManager.getInstance().getSelfCard());
		params.put("keyword", keyword);
		http.setParams(params);
		
		
		http.setParse(new XmlParseAdvertBase());
		http.setResultCallback(getResultCallback());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	protected proresult process(int what, int arg1, int arg2, Object values){
		proresult pr = super.process(what, arg1, arg2, values);
		// Only results the base class left unhandled (`proresult.no`) reach the listener, and they
		// are then marked handled.
		if(pr == proresult.no){
			pr = proresult.yes;
			
			HttpRequest.RequestResult result = (HttpRequest.RequestResult)values;
			Object object = result.object;
			// Both kinds report the same way: success true, the parsed object, then the raw XML
			// text.
			if(mAction.equals(Action.Near)) {
				mListener.onFinish(true, object,result.xmlContent);
			} else if(mAction.equals(Action.Keyword)) {
				mListener.onFinish(true, object,result.xmlContent);
			}
		
			
		}
		
		return pr;
	}
}
