/*
 * Drives RtcSession instances against StandInServer's signaling, with each Side acting as all four
 * listeners of its own session. Every callback that matters is appended to heard as a text, and
 * tests wait for an exact text to appear. A Side initialises WebRTC for voice in its constructor
 * and blocks until "init" is heard. join then connects it to a room under its card. The first test
 * connects a caller and a callee, then disposes the caller and follows what each side hears. The
 * second joins with a wrong room key, then joins again under a card already in the room.
 */
package com.welreren.base.webrtc;

import android.app.Activity;

import com.welreren.base.webrtc.signal.model.WSignalClientInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;
import org.webrtc.apprtc.media.WLocalVideo;
import org.webrtc.apprtc.media.WRemoteVideo;

@RunWith(RobolectricTestRunner.class)
public class RtcSessionTest {

	/** One side of a call: its session and what its listeners heard. */
	public static class Side implements IRtcWebRtcListener, IRtcMediaListener, IRtcPeerListener, IRtcSignalListener {
		/**
		 * Synchronized because listener callbacks can arrive on other threads while await checks
		 * contains from the test thread.
		 */
		public final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		public final RtcSession session;
		final String card;

		public Side(Activity activity, String card) throws InterruptedException {
			this.card = card;
			// The same object is passed for every listener, so all events land in one list.
			session = new RtcSession(activity, this, this, this, this);
			session.initWebRTC("voice");
			// Waiting here keeps join from running before initialisation has finished; a failed
			// init records "init failed", which this wait does not accept.
			await("init");
		}

		public void join(String room, String key) {
			// The card is given for both of the first two parameters, and both hosts are the
			// loopback address.
			session.connect(card, card, "127.0.0.1", "127.0.0.1", room, key, "voice");
		}

		/**
		 * Matches whole texts only, so an event with different details, such as another error code
		 * or peer list, does not end the wait.
		 */
		public void await(String event) throws InterruptedException {
			AndroidHost.idleUntil(() -> heard.contains(event));
		}

		public void onWebRtcInitFinish(Exception ex) {
			heard.add(ex == null ? "init" : "init failed");
		}

		public void onWebRtcDisposeFinish() {
			heard.add("disposed");
		}

		public void onSignalJoinSucceed(HashMap<String, WSignalClientInfo> others, int errorCode) {
			// The peer ids go through a TreeSet so the text is sorted and stable: with one other
			// peer it reads "joined 0 [80002001]", with none "joined 0 []".
			heard.add("joined " + errorCode + " " + new TreeSet<String>(others.keySet()));
		}

		public void onSignalJoinFailed(Exception ex) {
			heard.add("join failed");
		}

		public void onSignalReceiveOtherJoin(String peerID, WSignalClientInfo info) {
			heard.add("other joined " + peerID);
		}

		public void onSignalReceiveKickOff(String peerID) {
			heard.add("kicked off " + peerID);
		}

		public void onSignalReceiveBye(String peerID) {
			heard.add("bye " + peerID);
		}

		public void onSignalClose() {
			heard.add("signal closed");
		}

		public void onSignalError(Exception ex) {
			heard.add("signal error");
		}

		public void onPeerConnecting(String peerID) {
			heard.add("connecting " + peerID);
		}

		public void onPeerConnected(String peerID) {
			heard.add("connected " + peerID);
		}

		public void onPeerDisconnected(String peerID) {
			heard.add("disconnected " + peerID);
		}

		public void onPeerDisposing(String peerID) {
			heard.add("disposing " + peerID);
		}

		/**
		 * The callbacks below record nothing because no test waits on them.
		 */
		public void onPeerDisposed(String peerID, String streamId) {
		}

		public void onSwitchCaptureFinish() {
		}

		public void onMediaCreateLocalVideoSucceed(WLocalVideo wLocalVideo, boolean isFront) {
		}

		public void onMediaCreateLocalVideoFailed() {
		}

		public void onMediaRenderRemoteVideo(String peerID, WRemoteVideo wRemoteVideo, boolean isInitiate) {
		}
	}

	private Activity mActivity;

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void callerAndCalleeConnectAndAByeEndsTheOtherSide() throws Exception {
		Side caller = new Side(mActivity, "80002001");
		caller.join("room-1", "key-1");
		// The first to join sees no other peers and code 0.
		caller.await("joined 0 []");
		Side callee = new Side(mActivity, "80002002");
		callee.join("room-1", "key-1");
		callee.await("joined 0 [80002001]");
		caller.await("other joined 80002002");
		caller.await("connected 80002002");
		callee.await("connected 80002001");

		// Disposing the caller sends the callee bye, disconnected and disposing for the caller's
		// card, and closes the caller's own signal before it reports disposed. Each wait checks
		// presence, not order.
		caller.session.dispose();
		callee.await("bye 80002001");
		callee.await("disconnected 80002001");
		callee.await("disposing 80002001");
		caller.await("signal closed");
		caller.await("disposed");

		callee.session.dispose();
		callee.await("disposed");
	}

	@Test
	public void aWrongRoomKeyIsRefusedAndARepeatedJoinKicksOffTheOlderSession() throws Exception {
		Side first = new Side(mActivity, "80002011");
		first.join("room-2", "key-2");
		first.await("joined 0 []");
		Side intruder = new Side(mActivity, "80002012");
		intruder.join("room-2", "another key");
		// A wrong key still arrives as a join callback, with error code 2 and no peers, rather
		// than as a join failure.
		intruder.await("joined 2 []");

		// A second session under the same card gets in, and the older one hears a kick-off naming
		// its own card followed by its signal closing.
		Side again = new Side(mActivity, "80002011");
		again.join("room-2", "key-2");
		again.await("joined 0 []");
		first.await("kicked off 80002011");
		first.await("signal closed");
	}
}
