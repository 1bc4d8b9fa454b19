/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

/**
 * Records whether its capturer runs; a disposed source stays stopped.
 */
public class VideoSource {
	private boolean mRunning = true;
	private boolean mDisposed;

	VideoSource() {
	}

	public synchronized void stop() {
		mRunning = false;
	}

	public synchronized void restart() {
		mRunning = !mDisposed;
	}

	public synchronized void dispose() {
		mRunning = false;
		mDisposed = true;
	}
}
