/*
 * Keeps one room session with a signal server. connect queues a join on the send loop, and when
 * the server answers code 0 it stores the session id, sets the joined flag and starts a poll
 * thread. Later sends and the leave run on that same loop after the join, so they see the stored
 * session, and they are dropped while the joined flag is false. The flag is shared by the loop and
 * the poll thread: a close message, a failed poll or a failed leave clears it, and only the first
 * of these to clear it reports to the listener.
 */
package com.welreren.base.webrtc.signal;

import com.welreren.base.webrtc.signal.model.WSignalCandidate;
import com.welreren.base.webrtc.signal.model.WSignalClientInfo;
import com.welreren.base.webrtc.signal.model.WSignalSdp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.belroto.android.SLogger;
import org.prilarex.utils.threading.VRunLoop;

/**
 * The room signalling client. Requests are form posts to the signal server (join, send, leave),
 * sent in call order from one loop; the messages for this client (join, offer, answer,
 * candidate, bye, kickoff, reject, close) come back by long polling on a thread of its own. Each
 * answer line is one form-encoded message.
 */
public class WSignalManager {

	private static final String TAG = WSignalManager.class.getName();
	/**
	 * The connect timeout is 10 seconds, and it applies to every request, polls included.
	 */
	private static final int CONNECT_TIME_OUT = 1000 * 10;
	/** Longer than the server holds a poll that has no message. */
	private static final int READ_TIME_OUT = 1000 * 30;

	private String mServerUrl;
	private String mDeviceId;
	private String mCard;
	private IWSignalManagerListener mListener;
	/**
	 * Every request except the polls runs here one after another, so a send queued before
	 * disconnect still goes out before the leave.
	 */
	private VRunLoop mSendLoop = new VRunLoop();
	/**
	 * The join stores this on the send loop, and later sends and the poll thread read it. If the
	 * reply carries no session it stays null, and post then leaves the pair out of the body.
	 */
	private String mSession;
	/** True from a join the server accepted until the session closes. */
	private AtomicBoolean mJoined = new AtomicBoolean();

	public WSignalManager(String serverUrl, String deviceId, String card, IWSignalManagerListener listener) {
		mServerUrl = serverUrl;
		mDeviceId = deviceId;
		mCard = card;
		mListener = listener;
	}

	/**
	 * The first line of the reply carries code and session. Each further line describes one client
	 * already in the room, keyed by its from id. For example, a three-line reply gives a map of
	 * two clients, and a one-line reply gives an empty map.
	 */
	public void connect(final String room, final String key) {
		mSendLoop.start();
		mSendLoop.addAction(new Runnable() {
			@Override
			public void run() {
				List<Map<String, String>> reply;
				try {
					reply = post("join", "room", room, "key", key, "id", mDeviceId, "card", mCard);
				} catch (IOException e) {
					SLogger.w(TAG, "join: " + e);
					mListener.signalManagerJoinFailed(e);
					return;
				}
				int code = Integer.parseInt(reply.get(0).get("code"));
				HashMap<String, WSignalClientInfo> clients = new HashMap<String, WSignalClientInfo>();
				for (Map<String, String> client : reply.subList(1, reply.size())) {
					clients.put(client.get("from"), clientInfo(client));
				}
				mSession = reply.get(0).get("session");
				// The flag is set before the callback, so a send the listener queues from inside
				// it finds the session joined.
				mJoined.set(code == 0);
				mListener.signalManagerJoinSucceed(clients, code);
				if (code == 0) {
					// On a refusal the listener still receives signalManagerJoinSucceed with the
					// code, but no poll thread is started.
					new PollThread().start();
				}
			}
		});
	}

	/**
	 * Leaves the room; the server's close then ends the session. Without a joined session the
	 * close is reported at once.
	 */
	public void disconnect() {
		mSendLoop.addAction(new Runnable() {
			@Override
			public void run() {
				if (mJoined.get()) {
					try {
						// A successful leave reports nothing here; the close message that the poll
						// thread receives clears the flag and reports the close.
						post("leave", "session", mSession);
					} catch (IOException e) {
						SLogger.w(TAG, "leave: " + e);
						// The leave failed, so close clears the flag, which stops the poll loop at
						// its next check, and reports signalManagerClose once.
						close();
					}
				} else {
					mListener.signalManagerClose();
				}
				// The loop is stopped only after the leave has been posted, so any sends queued
				// earlier have already run in order.
				mSendLoop.stop();
			}
		});
	}

	public void sendOffer(String peerId, String sdp) {
		send("type", "offer", "to", peerId, "sdp", sdp);
	}

	public void sendAnswer(String peerId, String sdp) {
		send("type", "answer", "to", peerId, "sdp", sdp);
	}

	public void sendCandidate(String peerId, String candidate, int sdpMLineIndex, String sdpMid) {
		// The candidate text travels in the sdp field and its m-line index as decimal text;
		// receive reads the same three fields back.
		send("type", "candidate", "to", peerId, "sdp", candidate, "index", String.valueOf(sdpMLineIndex), "mid", sdpMid);
	}

	/**
	 * The message is name and value pairs in turn. The session pair is added when the action runs,
	 * not when it is queued, so a send queued before the join answers still uses the session that
	 * the join stored. For example, sendOffer("p1", s) posts session, type=offer, to=p1 and the
	 * encoded s.
	 */
	private void send(final String... message) {
		mSendLoop.addAction(new Runnable() {
			@Override
			public void run() {
				if (mJoined.get()) {
					String[] params = new String[message.length + 2];
					params[0] = "session";
					params[1] = mSession;
					System.arraycopy(message, 0, params, 2, message.length);
					try {
						post("send", params);
					} catch (IOException e) {
						SLogger.w(TAG, "send: " + e);
						// A failed send is reported, but the session stays joined.
						mListener.signalManagerError(e);
					}
				}
			}
		});
	}

	/**
	 * getAndSet lets only the first caller, from either thread, report the close.
	 */
	private void close() {
		if (mJoined.getAndSet(false)) {
			mListener.signalManagerClose();
		}
	}

	/**
	 * This runs on the poll thread. Types not listed here are ignored, and close clears the flag,
	 * which ends the poll loop after the current reply.
	 */
	private void receive(Map<String, String> message) {
		String type = message.get("type");
		String from = message.get("from");
		SLogger.v(TAG, "receive " + type + " from " + from);
		if ("join".equals(type)) {
			mListener.signalManagerReceiveOtherJoin(from, clientInfo(message));
		} else if ("offer".equals(type)) {
			mListener.signalManagerReceiveOffer(from, new WSignalSdp().setSdp(message.get("sdp")));
		} else if ("answer".equals(type)) {
			mListener.signalManagerReceiveAnswer(from, new WSignalSdp().setSdp(message.get("sdp")));
		} else if ("candidate".equals(type)) {
			mListener.signalManagerReceiveCandidate(from, new WSignalCandidate().setCandidate(message.get("sdp"))
					.setSdpMLineIndex(Integer.parseInt(message.get("index"))).setSdpMid(message.get("mid")));
		} else if ("bye".equals(type)) {
			mListener.signalManagerReceiveBye(from);
		} else if ("kickoff".equals(type)) {
			mListener.signalManagerReceiveKickOff(from);
		} else if ("reject".equals(type)) {
			mListener.signalManagerReceiveReject(from);
		} else if ("close".equals(type)) {
			close();
		}
	}

	private static WSignalClientInfo clientInfo(Map<String, String> message) {
		// The server's from field becomes the peer id and its card field the jid.
		return new WSignalClientInfo().setId(message.get("from")).setJid(message.get("card"));
	}

	/**
	 * A pair whose value is null is left out, and a trailing name without a value is ignored; for
	 * example, post("leave", "session", null) sends an empty body.
	 */
	private List<Map<String, String>> post(String path, String... params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				// Only values are URL-encoded; names are written exactly as given.
				body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl + "/" + path).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIME_OUT);
			connection.setReadTimeout(READ_TIME_OUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an IOException, so callers handle it the same way
			// as a network failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(path + ": HTTP " + connection.getResponseCode());
			}
			List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			// Each line is one message, for example "type=bye&from=p2" gives type bye and from p2.
			// A pair without '=' or with an empty name is skipped, so a blank line gives an empty
			// map.
			while ((line = reader.readLine()) != null) {
				Map<String, String> message = new HashMap<String, String>();
				for (String pair : line.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						message.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
					}
				}
				messages.add(message);
			}
			reader.close();
			return messages;
		} finally {
			// Runs on success and on failure alike, including when the status check throws.
			connection.disconnect();
		}
	}

	/**
	 * Posts polls back to back for as long as the session is joined; each reply may hold several
	 * messages, which are delivered in order.
	 */
	private class PollThread extends Thread {
		@Override
		public void run() {
			while (mJoined.get()) {
				try {
					for (Map<String, String> message : post("poll", "session", mSession)) {
						// Checked for each message, so messages that follow a close in the same
						// reply are dropped.
						if (mJoined.get()) {
							receive(message);
						}
					}
				} catch (IOException e) {
					SLogger.w(TAG, "poll: " + e);
					// A failed poll ends the session and the error is reported once, unless a
					// close or a failed leave already cleared the flag.
					if (mJoined.getAndSet(false)) {
						mListener.signalManagerError(e);
					}
				}
			}
		}
	}
}
