/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc;

public class VideoCapturer {
	private final String mDeviceName;

	private VideoCapturer(String deviceName) {
		mDeviceName = deviceName;
	}

	/**
	 * Returns null for a missing device name.
	 */
	public static VideoCapturer create(String deviceName) {
		if (deviceName == null || deviceName.length() == 0) {
			return null;
		}
		return new VideoCapturer(deviceName);
	}

	public String getDeviceName() {
		return mDeviceName;
	}

	public void dispose() {
		// No camera is opened, so nothing is freed.
	}
}
