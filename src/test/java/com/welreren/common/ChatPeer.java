package com.welreren.common;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.offmessage.xmlparse.XmlParseChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.belroto.android.AndroidHost;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.standin.server.StandInServer;

/**
 * The other party of a chat: a registered account logged in on the chat server with Smack, which
 * reads and writes message bodies with the app's own message classes and answers each message with
 * a receipt, as the app does.
 */
public class ChatPeer {
	public final AppUser user;
	/** The talks of the messages received, in order. */
	public final List<DataTalk> received = new CopyOnWriteArrayList<DataTalk>();
	private final XMPPConnection mConnection = new XMPPConnection(StandInServer.xmppConfiguration());

	public ChatPeer(AppUser user) throws Exception {
		this.user = user;
		mConnection.connect();
		mConnection.addPacketListener(packet -> {
			Message message = (Message) packet;
			DataTalk talk = read(message.getBody());
			if (talk.getFun() == DataTalk.Func.OnMsg) {
				received.add(talk);
				DataTalk receipt = new DataTalk();
				receipt.setFun(DataTalk.Func.OnReceipt);
				receipt.setTimeId(talk.getTimeId());
				send(message.getFrom(), receipt);
			}
		}, new MessageTypeFilter(Message.Type.chat));
		mConnection.login(user.card, user.password, "Welreren");
		StandInServer.Account account = StandInServer.start().getAccount(user.card);
		AndroidHost.idleUntil(() -> account.sessions > 0);
	}

	private static DataTalk read(String body) {
		return ((DataChatMessage) new XmlParseChatMessage().parse(new ByteArrayInputStream(
				URLDecoder.decode(body, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)))).getTalk();
	}

	/** Sends a text to the card's chat address. */
	public void sendText(String card, String text) {
		DataTalk talk = new DataTalk();
		talk.setFun(DataTalk.Func.OnMsg);
		talk.setContentType(DataTalk.ContentType.text);
		talk.setContent(text);
		talk.setTimeId(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date()));
		send(card + "@127.0.0.1/Welreren", talk);
	}

	private void send(String jid, DataTalk talk) {
		Message message = new Message(jid, Message.Type.chat);
		message.setBody(Hbutils.URIEncoder(new ChatMessage(user.card, jid.substring(0, jid.indexOf('@')), talk).toXml(false, true), null));
		mConnection.sendPacket(message);
	}

	public void close() {
		mConnection.disconnect();
	}
}
