/*
 * String status values a server reply can carry, paired with int error codes. For most statuses
 * the number that ends its Chinese comment equals the ERR_XML_PARSE_ constant of the same name;
 * for example "noright" ends with 10 and ERR_XML_PARSE_NO_RIGHT is 10. No code here maps one set
 * to the other, so a maintainer who adds a status must add both constants and keep the pair in
 * step.
 */
package com.welreren.base.logic.access.http.base.xmlparse;

public class XmlConstant {

	
//= status	
	public static final String	STR_NO_RIGHT	= "noright";	//没有权限	10
	public static final String	STR_EXISTED		= "existed";	//已存在	6
	/**
	 * The one success value; it has no matching error code.
	 */
	public static final String	STR_SERVER_OK	= "ok";		//成功
	public static final String	STR_SERVER_EMPTY	= "empty";		//为空	1
	public static final String	STR_CARD_WRONG	= "cardwrong"; //登陆账号错误	2	
	public static final String	STR_PASSWORD_WRONG	= "passwordwrong";	//密码不对	3
	public static final String	STR_RESPONSE_WRONG	= "responsewrong";	//回应不对	4
	public static final String	STR_CONTENT_BANNED	= "contentbanned";		//发送内容被屏蔽	8
	public static final String	STR_KEYWORD_BANNED	= "keywordbanned";		//发送内容包含屏蔽字节	9
	public static final String	STR_SERVER_FAIL = "serverfail";		//服务器错误	256
	
	
	/**
	 * These statuses and "black" have no number in a comment; their codes are 7 and 11 to 15
	 * below.
	 */
	public static final String  STR_CARD_HIDED = "cardhided";    
	public static final String  STR_NUMBER_WRONG = "numwrong";
	public static final String  STR_GROUP_NO_AFFECTED = "noaffected";
	public static final String  STR_GROUP_ID_WRONG = "groupidwrong";
	public static final String  STR_DUPLICATE = "duplicate";
	//extra
	public static final String  STR_BLACK = "black";
	
	
	/**
	 * The codes run from 1 to 15 with no 5. Server failure stands apart at 256.
	 */
	public static final int		ERR_XML_PARSE_SERVER_EMPTY	= 1;
	public static final int		ERR_XML_PARSE_CARD_WRONG	= 2;
	public static final int		ERR_XML_PARSE_PASSWORD_WRONG= 3;
	public static final int		ERR_XML_PARSE_RESPONSE_WRONG= 4;
	public static final int		ERR_XML_PARSE_EXISTED 		= 6;
	public static final int		ERR_XML_PARSE_BLACK 		= 7;
	public static final int ERR_XML_PARSE_CONTENT_BANNED   = 8;
	public static final int ERR_XML_PARSE_KEYWORD_BANNED   = 9;
    public static final int ERR_XML_PARSE_NO_RIGHT = 10;
    public static final int ERR_XML_PARSE_GROUP_ID_WRONG = 11;
    public static final int ERR_XML_PARSE_GROUP_NO_AFFECTED = 12;
    public static final int ERR_XML_PARSE_NUMBER_WRONG = 13;
    public static final int ERR_XML_PARSE_CARD_HIDED = 14;
    public static final int ERR_XML_PARSE_DUPLICATE = 15;
    
    public static final int ERR_XML_PARSE_SERVER_FAIL = 256;
}
