/*
 * Callbacks from signaling: the join result with the other clients already present keyed by ID,
 * later joins, kick-offs and byes from peers, channel close, and errors.
 */
package com.welreren.base.webrtc;

import com.welreren.base.webrtc.signal.model.WSignalClientInfo;

import java.util.HashMap;

public interface IRtcSignalListener {
	
	public void onSignalJoinSucceed(HashMap<String, WSignalClientInfo> otherSigCliList, int errorCodeFinal);
	
	public void onSignalJoinFailed(Exception ex);
	
	public void onSignalReceiveOtherJoin(String peerID, WSignalClientInfo info);
	
	public void onSignalReceiveKickOff(String peerID);
	
	public void onSignalReceiveBye(String peerID);

	public void onSignalClose();
	
	public void onSignalError(Exception ex);
}
