/*
 * Stand-in for the WebRTC engine's Java API (libjingle), which is not available here. Devices,
 * codecs and the renderer are not rebuilt and no media flows.
 */
package org.webrtc.voiceengine;

public class AudioManagerAndroid {
	private static int sInputNum10MsToBuffer;
	private static int sOutputNum10MsToBuffer;

	public static void setOpenslesInputNum10MsToBuffer(int num) {
		sInputNum10MsToBuffer = num;
	}

	public static void setOpenslesOutputNum10MsToBuffer(int num) {
		sOutputNum10MsToBuffer = num;
	}
}
