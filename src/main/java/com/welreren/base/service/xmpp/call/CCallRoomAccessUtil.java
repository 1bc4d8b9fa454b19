/*
 * Fetches call room information for a media type and group ID. It first points the HTTP request
 * layer at the cached web route address and sets the self card, then runs the room request and
 * passes its result on unchanged to the caller's listener.
 */
package com.welreren.base.service.xmpp.call;

import android.content.ContextWrapper;

import com.welreren.base.data.CIpData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.http.CHttpUtil;
import com.welreren.base.service.xmpp.call.http.CCallRoomHttpUtil;

/**
 * @ClassName: CCallRoomAccessUtil
 * @Description: 通话房间接入工具类
 */
public class CCallRoomAccessUtil {

	public static void getRoomInfo(final ContextWrapper context,
			final String mediaType, final String groupId,
			final HttpLogicBase.HttpLogicBaseListener listener) {
		// The route address and self card are set on the HttpRequestManager singleton before the
		// request, because the request goes out through that same instance.
		CIpData ip_web = CRouteAccessUtil.getRouteIPCache(context,
				CRouteAccessUtil.ROUTE_TYPE_WEB);
		CHttpUtil.initHttpRequestManager(ip_web);
		CSelfData mSelfData = CSelfCardAccessUtil.getSelfData(context);
		HttpRequestManager.getInstance().setSelfCard(
				mSelfData.getSelf().getCard());
		CCallRoomHttpUtil.getRoomInfo(mediaType, groupId,
				new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... dataPack) {
						// The success flag and the whole data pack go through unchanged, so the
						// caller receives exactly what CCallRoomHttpUtil reported.
						listener.onFinish(isSucceed, dataPack);
					}
				});
	}

}
