/*
 * Fetches route addresses over HTTP: each method builds an HttpLogicRouteIP for a URL, attaches
 * the XML parser for the expected reply and starts it, passing the result to an optional listener.
 */
package com.welreren.base.service.access.user.http;

import com.welreren.base.data.CIpData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.route.HttpLogicRouteIP;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseRouteIP;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseXmppIPAndPort;

import org.belroto.android.SLogger;

public class CRouteIPHttpUtil {
	private static final String TAG = CRouteIPHttpUtil.class.getName();
	
	/**
	 * 获取路由的ip
	 * @param data
	 * @param listener
	 * */
	public static void getWebRouteIP(final CIpData data, final HttpLogicBaseListener listener) {
		HttpLogicRouteIP routeIP = new HttpLogicRouteIP("http://webbal.example/webBal!getWebRouteIp.action", new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(isSucceed) {
					DataRouteIPInfo info = (DataRouteIPInfo) args[0];
					// On success the route IP is written into the caller's CIpData, where
					// CHttpUtil.initHttpRequestManager can later read it; a null holder is only
					// logged.
					if(data != null) {
						data.setIp(info.getRouteIP());
					} else {
						SLogger.e(TAG, "data is null");
					}
				}
				if(listener != null) {
					// Only args[0] is forwarded: the parsed DataRouteIPInfo on success, or
					// whatever the request passed first otherwise.
					listener.onFinish(isSucceed, args[0]);
				}
			}
		});
		routeIP.setParse(new XmlParseRouteIP());
		routeIP.requestStart();
	}
	
	/**
	 * Unlike getWebRouteIP, the caller supplies the URL, the reply is parsed with
	 * XmlParseXmppIPAndPort and nothing is stored; only args[0] goes to the listener.
	 */
	public static void getRouteIP(String url, final HttpLogicBaseListener listener) {
		HttpLogicRouteIP routeIP = new HttpLogicRouteIP(url, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if(listener != null) {
					listener.onFinish(isSucceed, args[0]);
				}
			}
		});
		routeIP.setParse(new XmlParseXmppIPAndPort());
		routeIP.requestStart();
	}
	
}
