/*
 * Links call messages to a Smack connection. The constructor registers a listener for every
 * incoming CallIQPacket, and sendPacket registers a listener keyed by packet id before sending, so
 * that the reply is routed back. Incoming SET or GET packets with a joined, hangup or busy action
 * are answered with a RESULT that echoes the element with action received, then handed to every
 * registered ICallSessionListener through fireCallRequest. RESULT and ERROR replies to sent
 * packets reach the listeners through fireCallResult, with the XMPP error code or 0.
 */
package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.belroto.android.SLogger;

/**
 * <p>
 * Title:CallTransport.java
 * </p>
 */
public class CallTransport {
	private static final String TAG = CallTransport.class.getName();
	private Connection mConnection;
	private final List<ICallSessionListener> mListeners;

	public CallTransport(final Connection connection) {
		mConnection = connection;
		// Iteration over a copy-on-write list works on a snapshot, so listeners can be added or
		// removed while a packet is being dispatched.
		mListeners = new CopyOnWriteArrayList<ICallSessionListener>();
		// 注册监听消息（call）
		PacketFilter filter = new PacketTypeFilter(CallIQPacket.class);
		mConnection.addPacketListener(new CallIQPacketNotifyListener(), filter);
	}

	/**
	 * 发包
	 * @param req CallIQPacket的requese对象
	 * @return 返回packetid以验证该packet回调
	 */
	public String sendPacket(final IQ req) {
		String packetid = req.getPacketID();
		PacketFilter filter = new PacketIDFilter(packetid);
		// The id-filtered listener is added before sending, so a reply that arrives quickly still
		// finds it; each call adds a new listener.
		mConnection.addPacketListener(new CallIQPacketResultListener(), filter);
		mConnection.sendPacket(req);
		return packetid;
	}

	public void addListener(final ICallSessionListener l) {
		// Adding a listener that is already registered has no effect, so it is notified once per
		// packet.
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	public void removeListener(final ICallSessionListener l) {
		mListeners.remove(l);
	}

	public void cleanup() {
		mListeners.clear();
	}

	public void processCallRequestPacket(final String packetId, final String from, final DataSessionInfo sessionInfo) {
		for (ICallSessionListener l : mListeners) {
			l.fireCallRequest(packetId, from, sessionInfo);
		}
	}

	public void processCallResultPacket(final String packetid, final String from, final DataSessionInfo sessionInfo,
			final XMPPError xmppErr) {
		for (ICallSessionListener l : mListeners) {
			// The error code is 0 when the reply carries no error element.
			int errCode = 0;
			if (xmppErr != null) {
				errCode = xmppErr.getCode();
			}
			l.fireCallResult(packetid, from, sessionInfo, errCode);
		}
	}

	private class CallIQPacketNotifyListener implements PacketListener {
		@Override
		public void processPacket(final Packet packet) {
			if (packet instanceof IQ) {

				// The cast holds because the type filter lets only CallIQPacket instances reach
				// this listener.
				DataSessionInfo orignFromData = ((CallIQPacket) packet).getSessionInfo();
				// Listeners get a clone taken before the action is rewritten below, so they see
				// the original action while the packet's own info changes for the reply.
				final DataSessionInfo sessionInfo = orignFromData.clone();
				final CallIQPacket pa = (CallIQPacket) packet;
				IQ.Type type = pa.getType();
				if (type.equals(IQ.Type.SET) || type.equals(IQ.Type.GET)) {
					if (DataSessionInfo.Action.joined.equals(sessionInfo.getAction())
							|| DataSessionInfo.Action.hangup.equals(sessionInfo.getAction())
							|| DataSessionInfo.Action.busy.equals(sessionInfo.getAction())) {
						// Rewriting the action to received makes the reply's child element
						// acknowledge the request.
						pa.getSessionInfo().setAction(DataSessionInfo.Action.received);
						IQ respond = new IQ() {
							@Override
							public String getChildElementXML() {
								return pa.getChildElementXML();
							}
						};
						// The reply swaps from and to and reuses the request's packet id, so the
						// sender's PacketIDFilter matches it.
						respond.setType(IQ.Type.RESULT);
						respond.setFrom(packet.getTo());
						respond.setTo(packet.getFrom());
						respond.setPacketID(packet.getPacketID());
						mConnection.sendPacket(respond);
						processCallRequestPacket(pa.getPacketID(), pa.getFrom(), sessionInfo);
					} else {
						SLogger.e(TAG, "unkown action type");
					}
				} else if (type.equals(IQ.Type.ERROR) || type.equals(IQ.Type.RESULT)) {
					SLogger.e(TAG, "buddy result care here value!!!!");
				}
			} else {
				SLogger.v(TAG, "can't run here " + packet.getXmlns());
			}

		}
	}

	private class CallIQPacketResultListener implements PacketListener {
		@Override
		public void processPacket(final Packet packet) {
			// Only CallIQPacket replies are dispatched; a reply of any other packet class with a
			// matching id is ignored.
			if (packet instanceof CallIQPacket) {
				CallIQPacket pa = (CallIQPacket) packet;
				IQ.Type type = pa.getType();
				if (type.equals(IQ.Type.RESULT)) {
					SLogger.v(TAG, " " + pa.getType().toString());
					processCallResultPacket(pa.getPacketID(), pa.getFrom(), pa.getSessionInfo(), pa.getError());
				} else if (type.equals(IQ.Type.ERROR)) {
					SLogger.v(TAG, " " + pa.getType().toString());
					processCallResultPacket(pa.getPacketID(), pa.getFrom(), pa.getSessionInfo(), pa.getError());
				} else if (type.equals(IQ.Type.SET) || type.equals(IQ.Type.GET)) {
					SLogger.e(TAG, "can't run here");
				}
			}
		}
	}
}
