/*
 * Holds the command names and server action paths used by the offline message requests; the paths
 * come in pairs, a nonce path requested first and the action path called after it.
 */
package com.welreren.base.logic.access.http.offmessage;

public class Config {

	public final static String DOWN_MSG_CMD = "getfriendoff";
	public final static String SEND_OFF_MSG_CMD = "addoffmsg";
	public final static String DELETE_MSG_CMD = "deloffmsg";
	
	/**
	 * The download paths are passed as the only argument to their requests, while the delete paths
	 * are passed together with a separate server base.
	 */
	public final static String DOWN_OFF_MSG_NONCE = "WebServer/userInfo!getOffMsgNonce.action";
	public final static String DOWN_OFF_MSG_URL = "WebServer/userInfo!getOffMsg.action";
	
	public final static String SEND_OFF_MSG_NONCE = "/offMsgMgr!getOffMsgNonce.action";
	public final static String SEND_OFF_MSG_URL = "/offMsgMgr!addOffMsg.action";
	
	public final static String DELETE_OFF_MSG_NONCE = "/offMsgMgr!getDelOffMsgNonce.action";
	public final static String DELETE_OFF_MSG_URL = "/offMsgMgr!delOffMsg.action";
	
	public final static String CHAT_UP_IMG_NONCE = "/offMsgMgr!getUploadFilesNonce.action";
	public final static String CHAT_UP_IMG_URL = "/offMsgMgr!uploadFiles.action";
	public static final String OFF_GETIP_ACTION = "http://offxmlbal.example/offXmlBal!getXmlRouteIp.action"; 
}
