package com.welreren.base.logic.access.http.wifizone;

public class Config {
	/**
	 * 添加Wifi分享命令
	 */
	public static final String SHARE_UPLOAD_NONCE = "/share!getShareNonce.action";
	public static final String SHARE_UPLOAD_URL = "/share!addShare.action";
	public static final String SHARE_PUBLISH_CMD = "addshare";

	/**
	 * 删除Wifi分享命令
	 */
	public static final String SHARE_DELETE_NONCE = "/share!getDelShareNonce.action";
	/**
	 * HttpLogicShareAction first requests SHARE_DELETE_NONCE, then posts the signed delete
	 * parameters to this path on the same share host.
	 */
	public static final String SHARE_DELETE_URL = "/share!delShare.action";

	/**
	 * 赞Wifi分享命令
	 */
	public static final String SHARE_GOOD_CLICK_FIRST = "/ShareServer/share!getPraiseNonce.action";
	/**
	 * Unlike the other share paths, both good paths carry a /ShareServer prefix. The nonce is
	 * fetched from SHARE_GOOD_CLICK_FIRST, and the signed parameters are posted here.
	 */
	public static final String SHARE_GOOD_CLICK_URL = "/ShareServer/share!praiseShare.action";

	/**
	 * 获取Wifi分享命令
	 */
	public static final String GET_SHARE_IP_URL = "http://sharexmlbal.app.example/shareXmlBal!getXmlRouteIp.action";
	/**
	 * GET_SHARE_IP_URL above is a complete address, whereas GET_SHARE is a path that needs a host.
	 */
	public static final String GET_SHARE = "/WebServer/userInfo!getAllPerShare.action";
	public static final String GET_SHARE_CMD = "getShare";

	/**
	 * 评论Wifi分享
	 */
	public static final String SHARE_COMMENT_NONCE = "/share!getCommentNonce.action";
	/**
	 * Comment posting pairs this path with SHARE_COMMENT_NONCE and is signed with SHARE_REVIEW_CMD
	 * below.
	 */
	public static final String SHARE_COMMENT_URL = "/share!commentShare.action";
	/**
	 * Command signed for a good, a comment or a delete on a share.
	 */
	public static final String SHARE_REVIEW_CMD = "sharecom";

	/**
	 * 更改WiFi专区名称
	 */
	public static final String CHANGE_RENAME_NONCE = "/WebServer/wifi!getUpdateWifiNameNonce.action";
	public static final String CHANGE_RENAME_URL = "WebServer/wifi!updateWifiName.action";
	public static final String CHANGE_RENAME_CMD = "updatewifiname";

	/**
	 * 获取WIFI专区
	 */
	public static final String OBTAIN_ZONES_URL = "/WebServer/wifi!getCardWifi.action";
	/**
	 * Zone groups list the action path before its nonce path, the reverse of the share groups
	 * above.
	 */
	public static final String OBTAIN_ZONES_NONCE = "/WebServer/wifi!getCardWifiNonce.action";
	public static final String OBTAIN_ZONES_CMD = "getcardwifi";

	/**
	 * 退出WIFI专区
	 */
	public static final String EXIT_ZONE_URL = "/WebServer/wifi!exitWifi.action";
	public static final String EXIT_ZONE_NONCE = "/WebServer/wifi!getExitWifiNonce.action";
	public static final String EXIT_ZONE_CMD = "exitwifi";

	/**
	 * 删除WIFI专区
	 */
	public static final String DELETE_ZONE_URL = "/WebServer/wifi!delWifi.action";
	public static final String DELETE_ZONE_NONCE = "/WebServer/wifi!getDelWifiNonce.action";
	public static final String DELETE_ZONE_CMD = "delwifi";

	/**
	 * 进入WIFI专区
	 */
	public static final String ENTER_URL = "/WebServer/wifi!enterWifi.action";
	public static final String ENTER_NONCE = "/WebServer/wifi!getEnterWifiNonce.action";
	public static final String ENTER_CMD = "enterwif";

	/*
	 * 隐身
	 */
	public static final String INVISIBLE_URL = "http://wifixml000001.app.example/WifiXmlActServer/wifiXmlAct!hideSelf.action";
	/**
	 * The invisible and visible constants are full URLs on one fixed host and need no host prefix.
	 */
	public static final String INVISIBLE_NONCE = "http://wifixml000001.app.example/WifiXmlActServer/wifiXmlAct!getHideSelfNonce.action";
	public static final String INVISIBLE_CMD = "invisible";
	/*
	 * 解除隐身
	 */
	public static final String VISIBLE_URL = "http://wifixml000001.app.example/WifiXmlActServer/wifiXmlAct!appearSelf.action";
	public static final String VISIBLE_NONCE = "http://wifixml000001.app.example/WifiXmlActServer/wifiXmlAct!getAppearSelfNonce.action";
	public static final String VISIBLE_CMD = "visible";
}
