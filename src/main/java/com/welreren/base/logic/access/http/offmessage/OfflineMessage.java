/*
 * Provides one method per offline message operation: list the entries, download a message, or
 * delete one. Each method builds a new HTTP logic object with a listener that forwards to the
 * caller's, calls its configuring method, and only then calls requestStart.
 */
package com.welreren.base.logic.access.http.offmessage;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataOfflineChatMessageEntry;

public class OfflineMessage {	
	
	public OfflineMessage() {
	}
	
	public void requestOfflineEntry(final HttpLogicBase.HttpLogicBaseListener listener) {
		// A new logic object per call means concurrent requests share no state.
		HttpLogicOfflineMessageDown http = new HttpLogicOfflineMessageDown(new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean bsucceed, Object... obj) {
				listener.onFinish(bsucceed, obj);
			}
		});
		// The configuring call must come before requestStart, which launches the request.
		http.requestOfflineEntrys();
		http.requestStart();
	}
	
	public void requestOfflineMsg(DataOfflineChatMessageEntry entry, final HttpLogicBase.HttpLogicBaseListener listener) {
		HttpLogicOfflineMessageDown http = new HttpLogicOfflineMessageDown(new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean bsucceed, Object... obj) {
				listener.onFinish(bsucceed, obj);
			}
		});
		http.requestOfflineMessage(entry);
		http.requestStart();
	}
	
	/**
	 * 请求删除空中离线消息
	 * @param entry
	 * @param listener
	 */
	public void requestOfflineMsgDelete(DataOfflineChatMessageEntry entry, final HttpLogicBase.HttpLogicBaseListener listener) {
		HttpLogicOfflineMessageDelete http = new HttpLogicOfflineMessageDelete(new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean bsucceed, Object... obj) {
				// Only the delete path accepts a null listener; the other two forward without
				// checking.
				if (listener != null) {
					listener.onFinish(bsucceed, obj);
				}
			}
		});
		http.deleteOfflineMessage(entry.getOffXmlId(), entry.getOffXmlUrl());
		http.requestStart();
	}
}
