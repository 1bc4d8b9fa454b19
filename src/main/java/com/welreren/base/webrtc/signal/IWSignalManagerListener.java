package com.welreren.base.webrtc.signal;

import com.welreren.base.webrtc.signal.model.WSignalCandidate;
import com.welreren.base.webrtc.signal.model.WSignalClientInfo;
import com.welreren.base.webrtc.signal.model.WSignalSdp;

import java.util.HashMap;

/**
 * Events of the room signalling. They arrive on the signal manager's own threads.
 */
public interface IWSignalManagerListener {

	/**
	 * This is reported after the server's close, after a leave request that failed, or at once on
	 * disconnect without a joined session.
	 */
	public void signalManagerClose();

	/**
	 * This covers a failed send or a failed poll. A failed poll also ends the session, and no
	 * close follows it.
	 */
	public void signalManagerError(Exception ex);

	/**
	 * The join request itself failed, through a network error or an answer that wasn't HTTP 200.
	 */
	public void signalManagerJoinFailed(Exception ex);

	/**
	 * clientList holds the clients already in the room; errorCode 0 means joined, 1 and 2 are
	 * the server's refusals.
	 */
	public void signalManagerJoinSucceed(HashMap<String, WSignalClientInfo> clientList, int errorCode);

	public void signalManagerReceiveOtherJoin(String peerId, WSignalClientInfo info);

	public void signalManagerReceiveAnswer(String peerId, WSignalSdp sdp);

	public void signalManagerReceiveOffer(String peerId, WSignalSdp sdp);

	public void signalManagerReceiveBye(String peerId);

	public void signalManagerReceiveCandidate(String peerId, WSignalCandidate candidate);

	public void signalManagerReceiveKickOff(String peerId);

	public void signalManagerReceiveReject(String peerId);
}
