/*
 * Holds the command name and the server paths for the two-step call room lookup.
 */
package com.welreren.base.logic.access.http.call;

public class Config {

	/**
	 * This value is sent as the command and is also fed into the response computation.
	 */
	public static final String GET_CALL_CMD						= "getcall";		// 获取通话房间信息
	
	public static final String GETCALLNONCE		= "WebServer/webrtc!getCallNonce.action";
	public static final String GETCALL		= "WebServer/webrtc!getCall.action";
}
