/*
 * Shared constants for the call layer: event codes, default signaling HTTP and ICE ports, check
 * codes, and timeouts in milliseconds, where for example 1000 * 45 means 45 seconds.
 */
package com.welreren.base.webrtc;

public class RtcConstants {

	public static final int WEBRTC_INIT_FINISH = 1;
	public static final int WEBRTC_DISPOSE_FINISH = 2;
	
	public static final int DEFAULT_HTTP_PORT = 5001;
	public static final int DEFAULT_ICE_PORT = 3478;
	
	public static final int CHECK_CALLED_JOINED = 1;
	public static final int CHECK_CONNECTED = 2;
	public static final int CHECK_ANSWER_ACTION = 3;
	
	public static final int TIME_OUT_CONNECTED = 1000 * 30;
	public static final int TIME_OUT_DISCONNECTED = 1000 * 30;
	public static final int TIME_OUT_ANSWER_ACTION = 1000 * 60;
	public static final int TIME_OUT_WAIT_CALLED_JOINED = 1000 * 45;
	
}
