/*
 * Callback contract for receiving a loaded list of chat message records.
 */
package com.welreren.common.service;

import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import java.util.List;

public interface IDGetMessageRecordListListener
{
	void onGetMessageRecordList(List<ChatMessage> list);
}
