/*
 * Fetches per-card counts from the web server. Each helper joins the web IP from
 * HttpRequestManager with a path from Config, sends the card as its only parameter, parses the
 * reply with XmlParseStatus and starts the request. The wrapping listener then either pulls one
 * named field out for the caller or passes a failure through unchanged.
 */
package com.welreren.base.logic.access.http.welreren;

import com.welreren.base.logic.access.http.HttpLogicGeneral;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionUrlUtils;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseStatus;

import java.util.HashMap;
import java.util.Map;

public class CWelrerenHttpUtil 
{
	public static void getCardPublishTotalCount(String inCard, final HttpLogicBase.HttpLogicBaseListener inListener)
	{
		String aUrl = HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP(), Config.GET_SELF_PUBLISH_TOTAL_COUNT_URL);
		// The inner listener adapts the raw result, so on success the caller receives a single
		// value rather than the RequestResult.
		HttpLogicGeneral aGeneral = new HttpLogicGeneral(aUrl, new HttpLogicBase.HttpLogicBaseListener()
		{

			@Override
			public void onFinish(boolean inIsSucceed, Object... inParam)
			{
				if( inIsSucceed )
				{
					// On success the code requires inParam[0] to be a RequestResult whose object
					// is a DataStatusInfo; any other type makes these casts throw
					// ClassCastException.
					HttpRequest.RequestResult aResult = (HttpRequest.RequestResult)inParam[0];
					DataStatusInfo aInfo  = (DataStatusInfo)aResult.object;
					inListener.onFinish(true, aInfo.getUnknown("postNum"));
				}
				else
				{
					// Failures are forwarded with their original arguments, so the caller receives
					// one value on success but the raw parameters on failure.
					inListener.onFinish(inIsSucceed, inParam);
				}
			}
		});
		Map<String, String> aParam = new HashMap<String, String>();
		aParam.put("card", inCard);
		aGeneral.setParams(aParam);
		aGeneral.setParse(new XmlParseStatus());
		aGeneral.requestStart();
	}
	
	public static void getCardListenKeywordTotalCount(String inCard, final HttpLogicBase.HttpLogicBaseListener inListener)
	{
		String aUrl = HttpActionUrlUtils.makeHttpActionUrl(HttpRequestManager.getInstance().getWebIP(), Config.GET_SELF_LISTEN_KEYWORD_TOTAL_COUNT_URL);
		HttpLogicGeneral aGeneral = new HttpLogicGeneral(aUrl, new HttpLogicBase.HttpLogicBaseListener()
		{

			@Override
			public void onFinish(boolean inIsSucceed, Object... inParam)
			{
				if( inIsSucceed )
				{
					HttpRequest.RequestResult aResult = (HttpRequest.RequestResult)inParam[0];
					DataStatusInfo aInfo  = (DataStatusInfo)aResult.object;
					// Same flow as getCardPublishTotalCount, except that the value handed on is
					// followNum.
					inListener.onFinish(true, aInfo.getUnknown("followNum"));
				}
				else
				{
					inListener.onFinish(inIsSucceed, inParam);
				}
			}
		});
		Map<String, String> aParam = new HashMap<String, String>();
		aParam.put("card", inCard);
		aGeneral.setParams(aParam);
		aGeneral.setParse(new XmlParseStatus());
		aGeneral.requestStart();
	}
}
