/*
 * Callbacks for local video creation results, finished camera switches, and remote video ready to
 * render for a peer.
 */
package com.welreren.base.webrtc;

import org.webrtc.apprtc.media.WLocalVideo;
import org.webrtc.apprtc.media.WRemoteVideo;

public interface IRtcMediaListener {
	
	public void onSwitchCaptureFinish();
	
	public void onMediaCreateLocalVideoSucceed(WLocalVideo wLocalVideo, boolean isFront);
	
	public void onMediaCreateLocalVideoFailed();
	
	public void onMediaRenderRemoteVideo(String peerID, WRemoteVideo wRemoteVideo, boolean isInitiate);
}
