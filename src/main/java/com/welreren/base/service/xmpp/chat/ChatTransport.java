/*
 * Connects a Smack Connection to local chat listeners. The constructor registers a packet listener
 * limited to chat-type messages. Each message body is URL-decoded, parsed as XML into a
 * DataChatMessage, and wrapped in a ChatMessage with bare from/to names. It is then routed by its
 * talk function: receipts go to fireOutgoingMessageResult and ordinary messages to
 * fireIncomingMessage, each keyed by the talk's time id. sendPacket passes outgoing messages
 * straight to the connection.
 */
package com.welreren.base.service.xmpp.chat;

import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.offmessage.xmlparse.XmlParseChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.belroto.android.SLogger;

public class ChatTransport {
	public final String TAG = ChatTransport.class.getName();
	private final List<ILocalChatAccessListener> mListeners;
	private Connection mConnection;

	public ChatTransport(Connection conn) {
		mConnection = conn;
		// A copy-on-write list lets listeners be added or removed from other threads while the
		// connection thread iterates; each loop sees a snapshot.
		mListeners = new CopyOnWriteArrayList<ILocalChatAccessListener>();
		PacketFilter chatFilter = new MessageTypeFilter(
				org.jivesoftware.smack.packet.Message.Type.chat);
		// The packet listener is registered at construction, so packets arriving before any
		// addListener call are parsed and dispatched to no one.
		mConnection.addPacketListener(new ChatPacketNotifyListener(), chatFilter);
	}

	public void sendPacket(Message message) {
		mConnection.sendPacket(message);
	}

	/**
	 * Adds a listener to this chat that will be notified of new messages.
	 * 
	 * @param listener
	 *            an incoming chat message listener.
	 */
	public void addListener(ILocalChatAccessListener listener) {
		// contains uses equals, so adding the same listener twice has no effect.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Removes a listener from this chat that will be notified of new messages.
	 * 
	 * @param listener
	 *            an incoming chat message listener.
	 */
	public void removeListener(ILocalChatAccessListener listener) {
		mListeners.remove(listener);
	}

	public void processChatPacket(String from, ChatMessage chatMsg) {
		for (ILocalChatAccessListener listener : mListeners) {
			// The talk's time id is passed as the first argument, so every dispatched ChatMessage
			// must carry a DataTalk.
			listener.fireIncomingMessage(chatMsg.getDataTalk().getTimeId(), from, chatMsg);
		}
	}
	
	public void processChatPacketResult(String from, ChatMessage chatMsg, XMPPError xmppError) {
		for (ILocalChatAccessListener listener : mListeners) {
			// The receipt path in processPacket always passes null for xmppError.
			listener.fireOutgoingMessageResult(chatMsg.getDataTalk().getTimeId(), from, chatMsg, xmppError);
		}
	}

	private class ChatPacketNotifyListener implements PacketListener {

		@Override
		public void processPacket(Packet packet) {
			if (packet instanceof Message) {
				Message message = (Message) packet;
				if (message.getBody() != null) {
		    		String bodyDeCode;
					try {
						// Bodies arrive URL-encoded; they are decoded as UTF-8 and turned back
						// into UTF-8 bytes for the parser. Java always supports UTF-8, so the
						// catch is not reached for this charset.
						bodyDeCode = URLDecoder.decode(message.getBody(), "utf-8");
			    		XmlParseChatMessage parser = new XmlParseChatMessage();
			    		InputStream in = new ByteArrayInputStream(bodyDeCode.getBytes("UTF-8"));
			     	    DataChatMessage droidPushMessage = (DataChatMessage) parser.parse(in);
			     	    // The ChatMessage carries bare names, while listeners also receive the
			     	    // full sender address from message.getFrom().
			     	    String fromCard = StringUtils.parseName(message.getFrom());
			     	    String toCard = StringUtils.parseName(message.getTo());
			     	    ChatMessage chatMsg = new ChatMessage(fromCard, toCard, droidPushMessage.getTalk());
			     	    DataTalk.Func func = chatMsg.getDataTalk().getFun();
			     	    // Only OnReceipt and OnMsg are dispatched; any other function is logged
			     	    // and dropped.
			     	    if (func.equals(DataTalk.Func.OnReceipt)) {
			     	    	processChatPacketResult(message.getFrom(), chatMsg, null);
			     	    } else if (func.equals(DataTalk.Func.OnMsg)){
			     	    	processChatPacket(message.getFrom(), chatMsg);
			     	    } else {
			     	    	SLogger.w(TAG, "hhool will done later");
			     	    }
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					SLogger.w(TAG, "message body is null");
				}
			} else {
				// The MessageTypeFilter admits only Message packets, so this branch is a logged
				// fallback.
				SLogger.v(TAG, "can't run here " + packet.getXmlns());
			}
		}
		
	}
}
