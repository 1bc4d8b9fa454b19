/*
 * Holds the command string and the server action paths used by the people-sea request flow.
 */
package com.welreren.base.logic.access.http.peoples;

public class Config {
	//人海标示字符串
	public static final String PEOPLE_SEA_CMD = "addkeytalk";
	// 人海
	public static final String PEOPLE_SEA = "WebServer/userInfo!addKeyTalk.action";
	// nonce
	public static final String PEOPLE_SEA_NONCE = "WebServer/userInfo!getKeyTalkNonce.action";
}
