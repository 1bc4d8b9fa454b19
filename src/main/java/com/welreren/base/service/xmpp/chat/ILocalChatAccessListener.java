/*
 * Callbacks for chat traffic: the outcome of a sent message, carrying an XMPP error value, and
 * each received message, both with user id and domain.
 */
package com.welreren.base.service.xmpp.chat;

import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import org.jivesoftware.smack.packet.XMPPError;

public interface ILocalChatAccessListener {
	public void fireOutgoingMessageResult(String uid, String domain, ChatMessage message, XMPPError errMsg);
	public void fireIncomingMessage(String uid, String domain, ChatMessage message);
}
