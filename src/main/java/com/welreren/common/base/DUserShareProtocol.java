package com.welreren.common.base;

/**
 * Request ids for user share items, all in the 1400 range.
 */
public class DUserShareProtocol {
	
	
	/**
	 * request to get user share item list cache
	 */
	public static final int GET_USER_SHARE_LIST_CACHE = 1401;
	
	
	
	/**
	 * request to get user share item list
	 */
	public static final int GET_USER_SHARE_LIST = 1402;
	
	
	
	/**
	 * request to give a thumb up for user share item
	 */
	public static final int GIVE_GOODS = 1403;
	
	
	
	/**
	 * request to give a review for user share item
	 */
	public static final int GIVE_REVIEW = 1404;
	
	
	
	/**
	 * request to delete some selected user share items
	 */
	public static final int DELETE_SHARE_ITEM = 1405;
	
	

}
