/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

public class MediaStreamTrack {
	private final String mId;
	private final String mKind;
	private boolean mEnabled = true;

	MediaStreamTrack(String id, String kind) {
		mId = id;
		mKind = kind;
	}

	public String id() {
		return mId;
	}

	public String kind() {
		return mKind;
	}

	public synchronized boolean enabled() {
		return mEnabled;
	}

	public synchronized boolean setEnabled(boolean enable) {
		mEnabled = enable;
		return true;
	}

	public void dispose() {
		// No engine track to free.
	}
}
