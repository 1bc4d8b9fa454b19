/*
 * Callbacks for when WebRTC setup finishes, with an exception or null, and when teardown finishes.
 */
package com.welreren.base.webrtc;

public interface IRtcWebRtcListener {
	public void onWebRtcInitFinish(Exception ex);
	
	public void onWebRtcDisposeFinish();
}
