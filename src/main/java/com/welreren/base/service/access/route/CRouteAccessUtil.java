/*
 * Keeps the last known route address per route type in a private SharedPreferences file named
 * after the type. getRouteIP resolves an address from that cache, from a balancer URL over HTTP,
 * or both, depending on readType. Successful network answers carrying a DataXmppIPAndPort are
 * written back to the cache, so a later cache-only read sees them.
 */
package com.welreren.base.service.access.route;

import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.welreren.base.data.CIpData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.route.xmldata.DataXmppIPAndPort;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.service.access.user.http.CRouteIPHttpUtil;

/**
 * 访问路由列表的接口
 */
public class CRouteAccessUtil {
	public static String ROUTE_TYPE_WEB = "web_route";
	public static String ROUTE_TYPE_XMPP = "xmpp_route";

	/**
	 * 读取存在本地的路由IP
	 */
	public synchronized static CIpData getRouteIPCache(ContextWrapper context, String route_type) {
		CIpData ipData = null;
		SharedPreferences preferences = context.getSharedPreferences(route_type, context.MODE_PRIVATE);
		if (preferences != null) {
			ipData = new CIpData();
			ipData.setIp(preferences.getString("ip", ""));
			ipData.setPort(preferences.getString("port", ""));
			preferences.getLong("update_time", 0);
		}
		return ipData;
	}

	/**
	 * 保存路由IP到本地
	 */
	public synchronized static void saveRouteIPCache(ContextWrapper context, String route_type, String ip, String port) {
		SharedPreferences preferences = context.getSharedPreferences(route_type, context.MODE_PRIVATE);
		preferences.edit()
			.putString("ip", ip)
			.putString("port", port)
			.putLong("update_time", TimeUtils.getSystemMilliSecond())
			.apply();
	}
	
	/**
	 * readType: 1 只读缓存, 2 只读网络, 3 先读缓存再读网络
	 */
	public static void getRouteIP(final ContextWrapper context, final String route_type, final int readType, final HttpLogicBase.HttpLogicBaseListener listener) {
		// An array slot rather than a plain local, so the HTTP callback below can read the cached
		// value that this method assigns.
		final CIpData[] ipData = new CIpData[2];
		if (readType == 1 || readType == 3) {
			// 读取本地缓存的IP
			ipData[0] = getRouteIPCache(context, route_type);
			if (ipData[0] == null || "".equals(ipData[0].getIp())) {
				// 读取缓存来显示，需要处理空的情况
				if (readType == 1) {
					listener.onFinish(false, new HttpLogicResult(4));
					return;
				}
			} else {
				// 有缓存，则先回调给上层
				listener.onFinish(true, ipData[0]);
			}
		}
		
		// 读取网络的IP
		String base_url = "http://webbal.routes.example/webBal!getWebRouteIp.action";
		// Only ROUTE_TYPE_XMPP switches to the XMPP balancer; any other route_type string uses the
		// web balancer URL.
		if (route_type.equals(ROUTE_TYPE_XMPP)) {
			base_url = "http://xmppbal.routes.example/xmppBal!getXmppRouteIp.action";
		}
		// Any readType other than 2 or 3 reaches here; all but 1, already answered from the cache,
		// are reported with result code 4.
		if (readType != 2 && readType != 3) {
			// 此时不再读取网络数据
			if (readType != 1) {
				listener.onFinish(false, new HttpLogicResult(4));
			}
		} else {
			final CIpData cIpData = new CIpData();
			
			CRouteIPHttpUtil.getRouteIP(base_url, new HttpLogicBase.HttpLogicBaseListener() {
				@Override
				public void onFinish(boolean isSucceed, Object... result) {
					if (isSucceed) {
						if (result[0] instanceof DataXmppIPAndPort) {
							DataXmppIPAndPort dataIPPort = (DataXmppIPAndPort) result[0];
							cIpData.setIp(dataIPPort.getRouteIP());
							cIpData.setPort(dataIPPort.getPort());
							// A null port is stored as an empty string, so a later getRouteIPCache
							// read returns "" for it.
							saveRouteIPCache(context, route_type, cIpData.getIp(), cIpData.getPort() == null ? "" : cIpData.getPort());
							// In mode 3 a usable cached ip has already answered the listener, so
							// the fresh address only refreshes the cache. For example, a cached ip
							// gives one callback with the cached data, while an empty cache gives
							// one callback with this network data.
							if (readType == 2 || (readType == 3 && (ipData[0] == null || ipData[0].getIp().length() == 0))) {
								listener.onFinish(true, cIpData);
							}
						}
					} else {
						if (readType == 2 || (readType == 3 && (ipData[0] == null || ipData[0].getIp().length() == 0))) {
							listener.onFinish(isSucceed, result);
						}
					}					
				}
			});
		}
	}
}
