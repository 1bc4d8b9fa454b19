package com.welreren.common.base;

/**
 * for wifi zone's request
 *
 */
public class DWifiZoneProtocol {
	
	/**
	 * Ids here run 901 to 919 plus 930; keep new ones unique in this class.
	 */
	public final static int REQUEST_WIFI_ZONE_HISTORY = 901;
	
	public final static int REQUEST_WIFI_ZONE_SHARE_ITEM_INFOS = 902;
	
	public final static int REQUEST_WIFI_ZONE_SHARE_DETAIL = 903;
	
	public final static int REQUEST_WIFI_ZONE_SHARE_ITEM = 904;
	
	
	/**
	 * Zone state ids continue at 910 after the 901 to 904 queries.
	 */
	public final static int ENTER_WIFI_ZONE = 910;
	
	/**
	 * request to recover closed wifi zone.
	 */
	public final static int VISIBLE_WIFI_ZONE = 911;
	
	/**
	 * request to close non-closed wifi zone.
	 */
	public final static int INVISIBLE_WIFI_ZONE = 912;
	
	/**
	 * request to directly delete wifi zone.
	 */
	public final static int DELETE_WIFI_ZONE = 913;
	
	/**
	 * request to exit wifi zone.
	 */
	public final static int EXIT_WIFI_ZONE = 914;
	
	/**
	 * request to rename wifi zone.
	 */
	public final static int RENAME_WIFI_ZONE = 915;
	
	
	/**
	 * Out of sequence at 930, so ids 920 to 929 stay unused here.
	 */
	public final static int CLEAR_DATA = 930;
	
	
	/**
	 * Share ids 916 to 919 follow RENAME_WIFI_ZONE at 915.
	 */
	public final static int SHARE_PUBLISH_WIFI_ZONE = 916;
	
	
	public final static int SHARE_GOOD_WIFI_ZONE = 917;
	
	
	public final static int SHARE_REVIEW_WIFI_ZONE = 918;
	
	
	public final static int SHARE_DELETE_WIFI_ZONE = 919;
	

}
