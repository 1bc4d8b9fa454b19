/*
 * Holds the string constants for the user HTTP API: action paths, the nonce path paired with each
 * action, and the command names. Most action paths are relative, beginning with "WebServer/" or
 * "upload!". Registration and report paths are absolute because they are built on their own host
 * prefixes. HttpLogicBlack shows how the three kinds are combined. It requests the nonce path
 * first, then uses the command both when computing the response and when building the parameters
 * for the action path.
 */
package com.welreren.base.logic.access.http.user;

@SuppressWarnings("unused")
public class Config {
	/**
	 * Private base for the registration paths. The concatenations below are compile-time
	 * constants, so REGISTER is this prefix followed by "cardreg!cardreg.action".
	 */
	private static final String REGISTER_URL = "http://cardreg.appserver.example/";

	public static final String REGISTER = REGISTER_URL + "cardreg!cardreg.action";
	public static final String OBTAIN_NEW_CARD = REGISTER_URL + "cardreg!getNewCard.action";

	/**
	 * This path has no scheme or host, unlike REGISTER. The logic classes pass such paths
	 * unchanged to the request constructors, as HttpLogicBlack does with GET_BLACK_CONTACTS_URL.
	 */
	public static final String LOGIN = "WebServer/login!validLogin.action";

	public static final String ADD_FRIEND = "WebServer/userInfo!addFriend.action";
	public static final String DELETE_CONTACTS = "WebServer/userInfo!delFriend.action";
	public static final String ADD_BLACK_CONTACTS = "WebServer/userInfo!addBlack.action";
	public static final String REMOVE_BLACK_CONTACTS = "WebServer/userInfo!delBlack.action";
	/**
	 * 获得好有 列表
	 */
	public static final String GET_FRIENDS = "WebServer/userInfo!getFriend.action";
	/**
	 * 获取黑名单 列表
	 */
	public static final String GET_BLACK_CONTACTS_URL = "WebServer/userInfo!getBlack.action";
	/**
	 * Each update action below has a matching nonce constant of the form "get...Nonce", declared
	 * further down.
	 */
	public static final String UPDATE_NICK = "WebServer/userInfo!updateNick.action";
	public static final String UPDATE_RENAME = "WebServer/userInfo!updateReName.action";
	public static final String UPDATE_SEX = "WebServer/userInfo!updateSex.action";
	public static final String UPDATE_SIGNATURE = "WebServer/userInfo!updateSignature.action";

	public static final String UPDATE_PASS = "WebServer/userInfo!updatePass.action";
	/**
	 * The safe-password setting goes through the "updateIsafe" action, and SETTING_SAFE_PWD_NONCE
	 * and SETTING_SAFE_PWD_CMD pair with it.
	 */
	public static final String SETTING_SAFE_PWD = "WebServer/userInfo!updateIsafe.action";
	/**
	 * 上传头像 url
	 */
	public static final String UPLOAD_HEAD = "upload!uploadHead.action";
	/**
	 * 获取名片信息 url
	 */
	public static final String GET_CARD_INFO = "WebServer/userInfo!getUserBasics.action";
	
	/**
	 * 更新电话归属地
	 */
	public static final String UPDATE_PHONE_LOCATION = "WebServer/userInfo!updateLocation.action";
	/**
	 * 发送意见 或者是 举报
	 */
	public static final String SEND_REPORT_URL= "http://report.appserver.example/" + "report!report.action";
	
	/**
	 * This is the same action as GET_PASS with a leading slash added. The two strings differ, so
	 * each caller must keep the form it was written against. GET_PASSWORD_NONCE and GET_PASS_NONCE
	 * differ in the same way.
	 */
	public static final String GET_PASSWORD = "/" + "WebServer/userInfo!getPass.action";

	public static final String GET_PASS = "WebServer/userInfo!getPass.action";

	// nonce
	public static final String LOGIN_NONCE = "WebServer/login!getLoginNonce.action";
	/**
	 * The registration nonce paths share REGISTER_URL, so they are absolute, while LOGIN_NONCE
	 * above is relative.
	 */
	public static final String REGISTER_NONCE = REGISTER_URL + "cardreg!getCardregNonce.action";
	public static final String OBTAIN_NEW_CARD_NONCE = REGISTER_URL + "cardreg!getNewCardNonce.action";

	public static final String ADD_FRIEND_NONCE = "WebServer/userInfo!getAddFriendNonce.action";
	public static final String DELETE_CONTACTS_NONCE = "WebServer/userInfo!getDelFriendNonce.action";

	public static final String GET_FRIENDS_NONCE = "WebServer/userInfo!getFriendNonce.action";

	// 获取黑名单nonce
	public static final String GET_BLACK_CONTACTS_NONCE = "WebServer/userInfo!getBlackNonce.action";

	public static final String ADD_BLACK_CONTACTS_NONCE = "WebServer/userInfo!getAddBlackNonce.action";

	public static final String REMOVE_BLACK_CONTACTS_NONCE = "WebServer/userInfo!getDelBlackNonce.action";

	/**
	 * 上传头像的 nonce
	 */
	public static final String UPLOAD_HEAD_NONCE= "upload!getHeadNonce.action";
	
	public static final String UPDATE_NICK_NONCE = "WebServer/userInfo!getNickNonce.action";
	public static final String UPDATE_RENAME_NONCE = "WebServer/userInfo!getReNameNonce.action";
	public static final String UPDATE_SEX_NONCE = "WebServer/userInfo!getSexNonce.action";

	public static final String UPDATE_SIGNATURE_NONCE = "WebServer/userInfo!getSignatureNonce.action";

	/**
	 * 修改密码的 nonce
	 */
	public static final String UPDATE_PASS_NONCE = "WebServer/userInfo!getUpdatePassNonce.action";
	/**
	 * 设置安全密码的 nonce
	 */
	public static final String SETTING_SAFE_PWD_NONCE = "WebServer/userInfo!getIsafeNonce.action";

	/**
	 *  获取取回密码的nonce的nonce
	 */
	public static final String GET_PASSWORD_NONCE = "/" + "WebServer/userInfo!getPassNonce.action";

	/**
	 * 获取取回密码的nonce
	 */
	public static final String GET_PASS_NONCE = "WebServer/userInfo!getPassNonce.action";

	/**
	 * This pairs with UPDATE_PHONE_LOCATION and UPDATE_PHONE_LOCATION_CMD.
	 */
	public static final String UPDATE_PHONE_LOCATION_NONCE = "WebServer/userInfo!getLocationNonce.action";

	/**
	 * These are command names. In HttpLogicBlack the same command goes into both
	 * CArgot.getReqResponse and makeBaseCmdParam, so changing a value changes both the computed
	 * response and the sent parameters.
	 */
	public static final String LOGIN_CMD = "login";
	public static final String REGISTER_CMD = "cardreg";
	public static final String OBTAIN_NEW_CARD_CMD  = "getnewcard";

	public static final String ADD_FRIEND_CMD = "addfriend";
	public static final String DELETE_CONTACTS_CMD = "delfriend";

	public static final String UPDATE_NICK_CMD = "updatenick";
	public static final String UPDATE_RENAME_CMD = "updaterename";
	public static final String UPDATE_SEX_CMD = "updatesex";
	public static final String UPDATE_SIGNATURE_CMD = "updatesignature";
	public static final String UPDATE_PHONE_LOCATION_CMD = "update_phone_location";

	public static final String UPDATE_PASS_CMD = "updatepass";

	public static final String GET_FRIENDS_CMD = "getfriend";

	/**
	 * The blacklist commands are named ADD_BLACK_CMD, GET_BLACK_CMD and REMOVE_BLACK_CMD. Their
	 * paths are ADD_BLACK_CONTACTS, GET_BLACK_CONTACTS_URL and REMOVE_BLACK_CONTACTS.
	 */
	public static final String ADD_BLACK_CMD = "addblack";
	public static final String GET_BLACK_CMD = "getblack";
	public static final String REMOVE_BLACK_CMD = "delblack";

	public static final String GET_PASSWORD_CMD = "getpass";

	/**
	 * The head-upload path and its nonce path both start at "upload!" with no "WebServer/" prefix.
	 */
	public static final String UPLOAD_HEAD_CMD = "uploadhead";

	public static final String SETTING_SAFE_PWD_CMD = "updateisafe";

	/**
	 * This pairs with SEND_REPORT_URL, which is absolute on its own host and has no nonce constant
	 * here.
	 */
	public static final String SEND_REPORT_CMD = "report";

}
