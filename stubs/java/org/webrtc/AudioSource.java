/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

public class AudioSource {
	AudioSource() {
	}

	public void dispose() {
		// No engine source to free.
	}
}
