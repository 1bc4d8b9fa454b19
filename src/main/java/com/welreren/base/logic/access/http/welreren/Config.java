/*
 * Holds the server actions used by the Welreren HTTP calls. Most write operations come as a set of
 * three: a nonce action, the action itself and a command string. Reads have a single path. Some
 * values are full URLs with their own host, while those starting with a path are relative, as the
 * two count paths are when CWelrerenHttpUtil joins them to the web IP.
 */
package com.welreren.base.logic.access.http.welreren;

public class Config 
{
	/**
	 * Unlike the paths below, this value carries its own scheme and host.
	 */
	public static final String SEND_WELREREN_WEBIP = "http://route.server.example/postXmlBal!getXmlRouteIp.action";
	public static final String SEND_WELREREN_NONCE = "/welreren!getAddPostNonce.action";
	public static final String SEND_WELREREN_URL = "/welreren!addPost.action";
	public static final String SEND_WELREREN_CMD = "addpost";
	
	public static final String REPLY_LIST_WELREREN_URL = "/WebServer/welreren!getPostReplyList.action";
	
	/**
	 * The review, delete and unread sets also carry a full host rather than a relative path.
	 */
	public static final String REVIEW_LISTEN_WELREREN_NONCE = "http://xml01.server.example/welreren!getReplyNonce.action";
	public static final String REVIEW_LISTEN_WELREREN_URL = "http://xml01.server.example/welreren!replyWelreren.action";
	public static final String REVIEW_LISTEN_WELREREN_CMD = "replydorpost";
	
	public static final String DELETE_WELREREN_NONCE = "http://xml01.server.example/welreren!getDelPostNonce.action";
	public static final String DELETE_WELREREN_URL =  "http://xml01.server.example/welreren!delPost.action";
	public static final String DELETE_WELREREN_CMD =  "delpost";
	
	/**
	 * A command string with no nonce or URL beside it in this group; the same value appears as
	 * ADVERT_HISTORY_KEYWORD_UPDATE_CMD.
	 */
	public static final String UPDATE_WELREREN_HISTORY = "updatecardfollow";
	public static final String UPDATE_WELREREN_UNREAD_NONCE = "http://xml01.server.example/welreren!getUpdateUnreadNonce.action";
	public static final String UPDATE_WELREREN_UNREAD_URL = "http://xml01.server.example/welreren!updateUnread.action";
	public static final String UPDATE_WELREREN_UNREAD_CMD = "updateunread";
	
	
	/**
	 * Location-based post list, a single read path with no nonce or command.
	 */
	public static final String GET_POST_LIST_BY_LOCATION_URL = "WebServer/welreren!getPostListByLocation.action";

	/**
	 * Read-only lists such as this one define only a path, with no nonce or command.
	 */
	public static final String WELREREN_BASE_LIST_URL = "/WebServer/welreren!getPostListByCard.action";
	
	public static final String GET_NEAR_BY_FOLLOW = "/WebServer/welreren!getNearbyFollow.action";
	public static final String GET_RELATED_KEYWORD_LIST = "/WebServer/welreren!getRelatedKeywordList.action";
	public static final String GET_LISTEN_FROM_KEYWORD_WELREREN_URL = "/WebServer/welreren!getPostListByKeyword.action"; 
	
	/**
	 * The three constants after this read form the add-follow set: nonce path, action path and
	 * command.
	 */
	public static final String GET_LISTEN_WELREREN_LIST_URL = "/WebServer/welreren!getCardFollowList.action";
	public static final String ADD_LISTEN_WELREREN_NONCE = "/WebServer/welreren!getAddCardFollowNonce.action";
	public static final String ADD_LISTEN_WELREREN_URL = "/WebServer/welreren!addCardFollow.action";
	public static final String ADD_LISTEN_WELREREN_CMD = "addcardfollow";
	
	/**
	 * Shares the nonce action with ADD_LISTEN_WELREREN_NONCE and uses the same command name; only
	 * the final action differs.
	 */
	public static final String ADD_LISTEN_WELREREN_NO_RELATED_NONCE = "/WebServer/welreren!getAddCardFollowNonce.action";
	public static final String ADD_LISTEN_WELREREN_NO_RELATED_URL = "/WebServer/welreren!addCardFollowNoRel.action";
	public static final String ADD_LISTEN_WELREREN_NO_RELATED_CMD = "addcardfollow";
	
	/**
	 * Cancelling a follow mirrors the add set with its own nonce, action and command.
	 */
	public static final String CANCEL_LISTEN_WELREREN_NONCE = "/WebServer/welreren!getDelCardFollowNonce.action";
	public static final String CANCEL_LISTEN_WELREREN_URL = "/WebServer/welreren!delCardFollow.action";
	public static final String CANCEL_LISTEN_WELREREN_CMD = "delcardfollow";
	
	public static final String COMPLAINT_LISTEN_WELREREN_NONCE = "/WebServer/welreren!getComplainNonce.action";
	public static final String COMPLAINT_LISTEN_WELREREN_URL = "/WebServer/welreren!complain.action";
	public static final String COMPLAINT_LISTEN_WELREREN_CMD = "complain";
	
	/**
	 * These two update sets define only a nonce and an action, with no command string beside them.
	 */
	public static final String UPDATE_HISTORY_KEYWORD_WELREREN_NONCE = "/WebServer/welreren!getUpdateCardFollowNonce.action";
	public static final String UPDATE_HISTORY_KEYWORD_WELREREN_URL = "/WebServer/welreren!updateCardFollow.action";
	
	public static final String UPDATE_HISTORY_NEARBY_WELREREN_NONCE = "/WebServer/welreren!getUpdateCardLocationNonce.action";
	public static final String UPDATE_HISTORY_NEARBY_WELREREN_URL = "/WebServer/welreren!updateCardLocation.action";
	
	//adv list
	public static final String ADVERT_KEYWORD_LIST_URL = "/WebServer/advert!getAdFollowList.action";
	public static final String ADVERT_NEAR_LIST_URL = "/WebServer/advert!getAdNearbyList.action";

	/**
	 * Advert detail paths, like the advert list paths, sit under the advert action namespace
	 * rather than welreren.
	 */
	public static final String ADVERT_PUBLISH_DETAIL_URL = "/WebServer/advert!getAdvertListByCard.action";
	public static final String ADVERT_NEAR_DETAIL_URL = "/WebServer/advert!getAdvertListByLocation.action";
	public static final String ADVERT_KEYWORD_DETAIL_URL = "/WebServer/advert!getAdvertListByKeyword.action";

	/**
	 * The URL and NONCE constants here hold the same path, but they are separate constants, so
	 * editing one leaves the other unchanged.
	 */
	public static final String ADVERT_HISTORY_KEYWORD_UPDATE_URL = "/WebServer/advert!getUpdateCardFollowNonce.action";
	public static final String ADVERT_HISTORY_KEYWORD_UPDATE_NONCE = "/WebServer/advert!getUpdateCardFollowNonce.action";
	public static final String ADVERT_HISTORY_KEYWORD_UPDATE_CMD = "updatecardfollow";
	
	/**
	 * Shares its path with the keyword set above; only the command differs, updatecardlocation
	 * against updatecardfollow.
	 */
	public static final String ADVERT_HISTORY_NEARBY_UPDATE_URL = "/WebServer/advert!getUpdateCardFollowNonce.action";
	public static final String ADVERT_HISTORY_NEARBY_UPDATE_NONCE = "/WebServer/advert!getUpdateCardFollowNonce.action";
	public static final String ADVERT_HISTORY_NEARBY_UPDATE_CMD = "updatecardlocation";
	
	/**
	 * Fee deduction follows the same three-part pattern, but under the company action namespace.
	 */
	public static final String FEE_DEDUCTION_ADVERT_NONCE = "/WebServer/company!getDeductionNonce.action";
	public static final String FEE_DEDUCTION_ADVERT_URL = "/WebServer/company!clickDeduction.action";
	public static final String FEE_DEDUCTION_ADVERT_CMD = "clickdeduction";	
	
	/**
	 * Used by CWelrerenHttpUtil.getCardPublishTotalCount, whose reply must carry a postNum value.
	 */
	public static final String GET_SELF_PUBLISH_TOTAL_COUNT_URL = "/WebServer/welreren!getPostNumByCard.action";
	/**
	 * Used by CWelrerenHttpUtil.getCardListenKeywordTotalCount, whose reply must carry a followNum
	 * value.
	 */
	public static final String GET_SELF_LISTEN_KEYWORD_TOTAL_COUNT_URL = "/WebServer/welreren!getCardFollowNum.action";
}
