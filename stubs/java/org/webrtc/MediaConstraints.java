/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class MediaConstraints {
	public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();

	public static class KeyValuePair {
		public final String key;
		public final String value;

		public KeyValuePair(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}
}
