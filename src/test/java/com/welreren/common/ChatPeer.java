package com.welreren.common;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.offmessage.xmlparse.XmlParseChatMessage;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.call.session.CACallGroupSession;
import com.welreren.base.service.xmpp.call.session.CACallSingleSession;
import com.welreren.base.service.xmpp.call.session.CallIQPacket;
import com.welreren.base.service.xmpp.call.session.CallIQProvider;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.webrtc.RtcSessionTest;

import android.app.Activity;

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
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.robolectric.Robolectric;
import org.standin.server.StandInServer;

/**
 * The other party of a chat or a call: a registered account logged in on the chat server with
 * Smack, which reads and writes message bodies with the app's own message classes and answers each
 * message with a receipt, as the app does. In a call it reads and sends the app's own call IQs and
 * joins the call's room with the app's RtcSession.
 */
public class ChatPeer {
	public final AppUser user;
	/** The talks of the messages received, in order. */
	public final List<DataTalk> received = new CopyOnWriteArrayList<DataTalk>();
	/** The time ids of the receipts received, in order. */
	public final List<String> receipts = new CopyOnWriteArrayList<String>();
	/** The call IQs received, in order. */
	public final List<DataSessionInfo> calls = new CopyOnWriteArrayList<DataSessionInfo>();
	/** Its side of the call's media, once it has answered or called. */
	public RtcSessionTest.Side media;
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
			} else if (talk.getFun() == DataTalk.Func.OnReceipt) {
				receipts.add(talk.getTimeId());
			}
		}, new MessageTypeFilter(Message.Type.chat));
		ProviderManager.getInstance().addIQProvider("query", DataSessionInfo.mXmlNS, new CallIQProvider());
		mConnection.addPacketListener(packet -> calls.add(((CallIQPacket) packet).getSessionInfo()),
				new PacketTypeFilter(CallIQPacket.class));
		mConnection.login(user.card, user.password, "Welreren");
		StandInServer.Account account = StandInServer.start().getAccount(user.card);
		AndroidHost.idleUntil(() -> account.sessions > 0);
	}

	private static DataTalk read(String body) {
		return ((DataChatMessage) new XmlParseChatMessage().parse(new ByteArrayInputStream(
				URLDecoder.decode(body, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8)))).getTalk();
	}

	/** Sends a text to the card's chat address and gives its time id. */
	public String sendText(String card, String text) {
		DataTalk talk = new DataTalk();
		talk.setFun(DataTalk.Func.OnMsg);
		talk.setContentType(DataTalk.ContentType.text);
		talk.setContent(text);
		talk.setTimeId(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date()));
		send(card + "@127.0.0.1/Welreren", talk);
		return talk.getTimeId();
	}

	private void send(String jid, DataTalk talk) {
		Message message = new Message(jid, Message.Type.chat);
		message.setBody(Hbutils.URIEncoder(new ChatMessage(user.card, jid.substring(0, jid.indexOf('@')), talk).toXml(false, true), null));
		mConnection.sendPacket(message);
	}

	/** Waits for a call IQ with the action and takes it from the received ones. */
	public DataSessionInfo awaitCall(DataSessionInfo.Action action) throws InterruptedException {
		AndroidHost.idleUntil(() -> calls.stream().anyMatch(info -> info.getAction() == action));
		DataSessionInfo call = calls.stream().filter(info -> info.getAction() == action).findFirst().get();
		calls.remove(call);
		return call;
	}

	/** Answers a call by joining its room. */
	public void answer(DataSessionInfo call) throws InterruptedException {
		media = new RtcSessionTest.Side(Robolectric.buildActivity(Activity.class).setup().get(), user.card);
		media.join(call.getRTCRoomInfo().getRoom(), call.getRTCRoomInfo().getRoomKey());
	}

	/** Calls the card: joins a room of its own and invites the card to it. */
	public DataRtcRoomInfo call(String card, String mediaType) throws InterruptedException {
		DataRtcRoomInfo room = room(mediaType);
		send(card, CACallSingleSession.makeSingleSessionInfo(user.card, DataSessionInfo.Action.joined, room));
		return room;
	}

	/** Calls a group it is in: joins a room of its own and invites the card to it, as a member's phone does. */
	public DataRtcRoomInfo callGroup(String card, StandInServer.Group group) throws Exception {
		DataRtcRoomInfo room = room("voice");
		send(card, CACallGroupSession.makeGroupSessionInfo(user.card, group.id, group.name,
				StandInServer.start().groupXmlUrl(group.id), DataSessionInfo.Action.joined, room));
		return room;
	}

	/** Joins a group call it was invited to, and tells the card that it has. */
	public void joinGroupCall(String card, DataSessionInfo invitation) throws InterruptedException {
		answer(invitation);
		tellJoined(card, invitation);
	}

	/** Tells the card that it is in the group call, as a member's phone does every ten seconds. */
	public void tellJoined(String card, DataSessionInfo invitation) {
		send(card, CACallGroupSession.makeGroupSessionInfo(user.card, invitation.getGroupId(), invitation.getGroupName(),
				invitation.getGroupXmlUrl(), DataSessionInfo.Action.joined, invitation.getRTCRoomInfo()));
	}

	/** A room of its own, which it joins. */
	private DataRtcRoomInfo room(String mediaType) throws InterruptedException {
		DataRtcRoomInfo room = new DataRtcRoomInfo().setRtcHost("127.0.0.1").setRoom(user.card + "-" + System.nanoTime())
				.setRoomKey(Long.toHexString(System.nanoTime())).setMediaType(mediaType);
		answer(CACallSingleSession.makeSingleSessionInfo(user.card, DataSessionInfo.Action.joined, room));
		return room;
	}

	/** Hangs up a call with the card: tells it and leaves the room. */
	public void hangup(String card, DataRtcRoomInfo room) {
		DataSessionInfo hangup = CACallSingleSession.makeSingleSessionInfo(user.card, DataSessionInfo.Action.hangup, room);
		hangup.setSessionReason(DataSessionInfo.SessionReason.none);
		send(card, hangup);
		media.session.dispose();
	}

	/** Sends a call IQ to the card's chat address, as the app does. */
	public void send(String card, DataSessionInfo info) {
		CallIQPacket iq = new CallIQPacket(info);
		iq.setType(IQ.Type.SET);
		iq.setTo(card + "@127.0.0.1/Welreren");
		mConnection.sendPacket(iq);
	}

	public void close() {
		mConnection.disconnect();
	}
}
