/*
 * Callbacks following one peer, by peer ID, from connecting through disposal.
 */
package com.welreren.base.webrtc;

public interface IRtcPeerListener {
	
	public void onPeerConnecting(String peerID);
	
	public void onPeerConnected(String peerID);
	
	public void onPeerDisconnected(String peerID);

	public void onPeerDisposing(String peerID);

	public void onPeerDisposed(String peerID, String streamId);
}
