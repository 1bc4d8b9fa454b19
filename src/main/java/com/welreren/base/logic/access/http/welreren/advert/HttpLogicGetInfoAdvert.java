/*
 * Loads full advert home pages for published, keyword or nearby adverts. Each query posts a list
 * request with the user's card and a type, and the reply is parsed into check-advert records.
 * `process` hands a non-empty list to `HttpLogicAdvertHome`, which fetches each record's home page
 * and reports the pages to this class's listener. An empty list is reported at once as an empty
 * page list, so on both paths the listener receives a list of advert home data.
 */
package com.welreren.base.logic.access.http.welreren.advert;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataAdvertHome;
import com.welreren.base.logic.access.http.welreren.advert.xmldata.DataCheckAdvertBase;
import com.welreren.base.logic.access.http.welreren.advert.xmlparse.XmlParseAdvertInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;

public class HttpLogicGetInfoAdvert extends HttpLogicBase {

	private final String TAG = HttpLogicGetInfoAdvert.class.getName();
	private HttpLogicBaseListener mListener;
	/**
	 * Set by each query method before its request is sent, and read by `process` when the reply
	 * arrives.
	 */
	private Action mAction;
	public HttpLogicGetInfoAdvert(HttpLogicBaseListener listener) {
		super(listener);
		mListener = listener;
	}
	public enum Action {
		Publish,//抓取发布广告
		Keyword,//关键字广告
		Nearby//附近广告
	};
	@Override
	public void requestStart() {
		
	}
	
	/**
	 * 抓取发布广告 （企业首页广告）
	 */
	public void queryPublishAdvert(String type, String recId, String adBalance) {
		mAction = Action.Publish;
		String cmd = "/WebServer/advert!getAdvertListByCard.action";
		HttpRequestGeneral http = new HttpRequestGeneral(cmd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("card", HttpRequestManager.getInstance().getSelfCard());
		params.put("type", type);
		// `recId` and `adBalance` are sent only as a pair. If either is null or empty, neither is
		// added, e.g. `recId` "5" with an empty `adBalance` adds nothing.
		if (recId != null && !"".equals(recId) && adBalance != null && !"".equals(adBalance)) {
			params.put("recId", recId);
			params.put("adBalance", adBalance);
		}
		http.setParams(params);
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseAdvertInfo());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	/**
	 * 根据关键字抓取广告(关键字广告)
	 * @param keyword
	 */
	public void queryKeywordAdvert(String keyword, String type, String recId, String adBalance) {
		mAction = Action.Keyword;
		try{
			// If encoding fails, the stack trace is printed and the keyword is sent unencoded.
			keyword = URLEncoder.encode(keyword, "utf-8");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		String cmd = "/WebServer/advert!getAdvertListByKeyword.action";
		HttpRequestGeneral http = new HttpRequestGeneral(cmd);
		Map<String, String> params = new HashMap<String, String>();
		params.put("card", HttpRequestManager.getInstance().getSelfCard());
		params.put("type", type);
		params.put("keyword", keyword);
		http.setResultCallback(getResultCallback());
		// Same pair rule as the published query: both values must be non-null and non-empty for
		// either to be sent.
		if (recId != null && !"".equals(recId) && adBalance != null && !"".equals(adBalance)) {
			params.put("recId", recId);
			params.put("adBalance", adBalance);
		}
		
		http.setParams(params);
		http.setParse(new XmlParseAdvertInfo());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	/**
	 * 根据附近广告(附近广告)
	 */
	public void queryNearbyAdvert(String province, String city, String county, String type, String recId, String adBalance) {
		mAction = Action.Nearby;
		SLogger.v("queryNeayByAdvert", province + "-" + city + "-" + county);
		String cmd = "/WebServer/advert!getAdvertListByLocation.action";
 		HttpRequestGeneral http = new HttpRequestGeneral(cmd);
 		Map<String, String> params = new HashMap<String, String>();
		params.put("card", HttpRequestManager.getInstance().getSelfCard());
		params.put("type", type);
		params.put("province", province);
		params.put("city", city);
		params.put("county", county);
		// Same pair rule: `recId` and `adBalance` are added together or not at all.
		if (recId != null && !"".equals(recId) && adBalance != null && !"".equals(adBalance)) {
			params.put("recId", recId);
			params.put("adBalance", adBalance);
		}
		http.setParams(params);
		http.setResultCallback(getResultCallback());
		http.setParse(new XmlParseAdvertInfo());
		http.request(0, HttpConstants.DEFAULT_TIMEOUT_REQUEST);
	}
	
	@SuppressWarnings("unchecked")
	protected proresult process(int what, int arg1, int arg2, Object values){
		proresult pr = super.process(what, arg1, arg2, values);
		// Only results the base class left unhandled reach this branch, and they are marked
		// handled.
		if(pr == proresult.no){
			pr = proresult.yes;
			HttpRequest.RequestResult result = (HttpRequest.RequestResult)values;
			Object object = result.object;
			
			if(mAction.equals(Action.Publish) || mAction.equals(Action.Keyword) || mAction.equals(Action.Nearby)) {
				// Unchecked cast, hence the annotation on the method; all three queries use the
				// same parser and arrive here with the same list type.
				List<DataCheckAdvertBase> checkList = (ArrayList<DataCheckAdvertBase>)object;
				if (checkList.size() > 0) {
					// The size check meets `HttpLogicAdvertHome`'s need for a non-empty list. It
					// reports to the same listener, so this class does not call the listener on
					// this path.
					HttpLogicAdvertHome http = new HttpLogicAdvertHome(mListener, checkList);
					http.requestStart();
				} else {
					SLogger.e(TAG,"get list is empty");
					// Reports success with an empty list, the same shape the fetch path delivers.
					mListener.onFinish(true, new ArrayList<DataAdvertHome>());
				}
			}
		}
		
		return pr;
	}
}
