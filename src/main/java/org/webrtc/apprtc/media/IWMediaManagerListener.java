/*
 * WMediaManager reports through it whether local video was created, and each remote video to show.
 */
package org.webrtc.apprtc.media;

public interface IWMediaManagerListener
{
	void mediaManagerCreateLocalVideoFailed();

	void mediaManagerCreateLocalVideoSucceed(WLocalVideo localVideo);

	void mediaManagerRenderRemoteVideo(String peerId, WRemoteVideo remoteVideo);
}
