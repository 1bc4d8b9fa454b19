/*
 * Callbacks for when session WebRTC setup and teardown finish.
 */
package com.welreren.base.webrtc;

public interface IRtcSessionListener {
	public void onSessionWebRtcInitFinish(Exception ex);
	
	public void onSessionWebRtcDisposeFinish();
}
