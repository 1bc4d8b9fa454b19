/*
 * Starts one-to-one and group calls. Each method asks for a call session through
 * DCallProtocol.SESSION_CREATE and, on success, opens the matching call screen with the returned
 * room and peer data as intent extras. Only onSucceed is overridden in both listeners, so only the
 * success path is handled here.
 */
package com.welreren.common.util;

import android.content.Intent;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DCallGroupActivity;
import com.welreren.common.activity.callga.DCallVideoActivity;
import com.welreren.common.activity.callga.DCallVoiceActivity;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DCallProtocol;

public class DCallUtil {

	/**
	 * 单人聊天
	 * 
	 * @param activity
	 * @param targetCard
	 * @param type
	 */
	public static void callSignal(final ADBaseActivity activity, final String targetCard, final String type) {
		// 获取rtc信息
		activity.doAction(new DAction(DCallProtocol.SESSION_CREATE, targetCard, type), new ADWaitDialogListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				// A card info in values[0], instead of room info, is how the session result
				// reports that the callee is offline; then only a toast is shown.
				if (values[0] instanceof DataCardXmlInfo) {
					activity.showToast(activity.getString(R.string.callga_user_no_online));
				} else {
					DataRtcRoomInfo room = (DataRtcRoomInfo) values[0];
					DataCardXmlInfo userInfo = (DataCardXmlInfo) values[1];

					// Exactly "voice" opens the voice screen; any other type, including null,
					// opens the video screen.
					Intent intent = new Intent(activity, "voice".equals(type) ? DCallVoiceActivity.class : DCallVideoActivity.class);
					intent.putExtra("room", room);
					intent.putExtra("user_info", userInfo);
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 多人聊天
	 * 
	 * @param activity
	 * @param groupCard
	 * @param role
	 * @param bRingEnable
	 */
	public static void callGroup(final ADBaseActivity activity, final String groupCard, final String role, final boolean bRingEnable) {
		// 获取rtc信息
		activity.doAction(new DAction(DCallProtocol.SESSION_CREATE, groupCard, "voice"), new ADWaitDialogListener(activity) {
			@Override
			protected void onSucceed(Object[] values) {
				// Group sessions are always created with type "voice". The result carries the room
				// in values[0] and the group's info in values[1].
				DataRtcRoomInfo roomInfo = (DataRtcRoomInfo) values[0];
				DataGroupXmlInfo groupXmlInfo = (DataGroupXmlInfo) values[1];

				Intent intent = new Intent(activity, DCallGroupActivity.class);
				// The ring flag and role are passed through unchanged for DCallGroupActivity to
				// read.
				intent.putExtra("ringEnable", bRingEnable);
				intent.putExtra("role", role);
				intent.putExtra("room", roomInfo);
				intent.putExtra("group_info", groupXmlInfo);
				activity.startActivity(intent);
			}
		});
	}
}
