package com.welreren.base.webrtc;

import org.webrtc.PeerConnection;

public class RtcUtils {

	private static final String TAG = RtcUtils.class.getName();
	
	public static String initSignalServer(String host) {
		return "http://" + host + ":" + RtcConstants.DEFAULT_HTTP_PORT;
	}
	
	public static PeerConnection.IceServer initIceServer(String host) {
		// For example host "h" gives "turn:h:3478", passed with fixed credentials.
		String iceAdr = "turn:" + host + ":" + RtcConstants.DEFAULT_ICE_PORT;
		return new PeerConnection.IceServer(iceAdr, "1", "1");
	}
	

}
