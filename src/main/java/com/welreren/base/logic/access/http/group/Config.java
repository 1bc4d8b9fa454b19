/*
 * Holds the addresses and command names used by the group HTTP logic. The first three are used as
 * complete or web-server-relative addresses. The slash-prefixed groupMgr paths are each joined to
 * a group server address, and each nonce path is requested before the action path listed after it.
 * The command strings go into both the request parameters and the signed response.
 */
package com.welreren.base.logic.access.http.group;

public class Config {
	public static final String CREATE_GROUP_IP_URL = "http://group-route.example/groupXmlBal!getXmlRouteIp.action";
	public static final String CHECK_GROUP_INFO_NONCE = "WebServer/userInfo!getGroupNonce.action";
	public static final String CHECK_GROUP_INFO = "WebServer/userInfo!getGroup.action";
	
	/**
	 * These paths are appended to the route IP address for create, or to the scheme-and-host part
	 * of the group XML address for the other actions.
	 */
	public static final String CREATE_GROUP_NONCE = "/groupMgr!getGroupNonce.action";
	public static final String CREATE_GROUP = "/groupMgr!addGroup.action";
	public static final String DELETE_GROUP_NONCE = "/groupMgr!getDelGroupNonce.action";
	public static final String DELET_GROUP = "/groupMgr!delGroup.action";
	public static final String REMOVE_GROUP_MEMBER_NONCE = "/groupMgr!getOutGroupNonce.action";
	public static final String REMOVE_GROUP_MEMBER  = "/groupMgr!delOutGroup.action";
	public static final String ADD_MEMBER_NONCE = "/groupMgr!getMemberGroupNonce.action";
	public static final String ADD_MEMBER = "/groupMgr!addGroupMembers.action";
	
	
	public static final String CREATE_GROUP_CMD = "addgroup";
	public static final String DELETE_GROUP_CMD = "delgroup";
	public static final String REMOVE_GROUP_MEMBER_CMD = "deloutgroup";
	public static final String ADD_GROUP_MEMBER_CMD = "addgroupmember";
	
	public static final String GET_GROUP_CMD = "getgroup";
	
}
