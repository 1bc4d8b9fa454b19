/*
 * Sends a chat message to the server through the offline-message HTTP upload, filling in
 * recipient, talk content, the "chat" type and the local user's card as sender, and relays the
 * upload result to the caller's listener.
 */
package com.welreren.base.service.xmpp.chat;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.offmessage.HttpLogicOfflineMessageUpload;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

public class UploadMessage {

	final public static String TAG = UploadMessage.class.getName();

	public void uploadChatMessage(ChatMessage chatMsg, final HttpLogicBase.HttpLogicBaseListener listener) {

		HttpLogicOfflineMessageUpload http = new HttpLogicOfflineMessageUpload(new HttpLogicBase.HttpLogicBaseListener() {
					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						// Passing args as-is forwards the same array, so the caller sees the
						// upload's own result arguments.
						listener.onFinish(isSucceed, args);
					}
				});

		DataChatMessage offMessage = new DataChatMessage();
		offMessage.setTalk(chatMsg.getDataTalk());
		offMessage.setTo(chatMsg.getTo());
		
		offMessage.setType("chat");
		offMessage.setFrom(HttpRequestManager.getInstance().getSelfCard());
		
		http.setMessage(offMessage);
		http.requestStart();
	}
}
