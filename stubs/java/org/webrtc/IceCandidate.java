/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

public class IceCandidate {
	public final String sdpMid;
	public final int sdpMLineIndex;
	public final String sdp;

	public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
		this.sdpMid = sdpMid;
		this.sdpMLineIndex = sdpMLineIndex;
		this.sdp = sdp;
	}
}
