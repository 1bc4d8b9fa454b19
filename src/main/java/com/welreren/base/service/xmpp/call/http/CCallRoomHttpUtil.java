/*
 * Requests room info for the given media types, optionally tied to a group, and relays the result
 * to the listener.
 */
package com.welreren.base.service.xmpp.call.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.call.HttpLogicRoomInfo;

public class CCallRoomHttpUtil {
	public static void getRoomInfo(String mediaTypes, String groupId,final HttpLogicBaseListener listener){
		 HttpLogicRoomInfo logic = new HttpLogicRoomInfo(mediaTypes, new HttpLogicBaseListener() {			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				listener.onFinish(isSucceed, args);
			}
		});
		 // With a null group id, no group is set on the request.
		 if(groupId!=null){
			logic.setGroupId(groupId);
		 }
		logic.requestStart();
	}
}
