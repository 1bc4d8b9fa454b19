/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class MediaConstraints {
	public final List<KeyValuePair> mandatory = new LinkedList<KeyValuePair>();
	public final List<KeyValuePair> optional = new LinkedList<KeyValuePair>();

	public static class KeyValuePair {
		private final String mKey;
		private final String mValue;

		public KeyValuePair(String key, String value) {
			mKey = key;
			mValue = value;
		}

		public String getKey() {
			return mKey;
		}

		public String getValue() {
			return mValue;
		}
	}
}
