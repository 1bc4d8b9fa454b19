/*
 * Receives from WNewPeer the offers, answers and candidates to relay, ICE connection changes,
 * remote streams, and disposal in two steps; peerDisposed gets the local stream's label or null.
 */
package org.webrtc.apprtc.peer;

import org.webrtc.MediaStream;

public interface IWPeerListener
{
	void peerAddStream(String peerId, MediaStream mediaStream);

	void peerConnected(String peerId);

	void peerConnecting(String peerId);

	void peerDataChannelConnected(String peerId);

	void peerDisconnected(String peerId);

	void peerDisposed(String peerId, String streamId);

	void peerDisposing(String peerId);

	void peerReceiveMessage(String peerId, String data);

	void peerRemoveStream(String peerId);

	void peerSendAnswer(String peerId, String sdp);

	void peerSendOffer(String peerId, String sdp);

	void peerSendCandidate(String peerId, String sdp, int sdpMLineIndex, String sdpMid);
}
