package com.welreren.common.base;

/**
 * Request ids for getting upgrade information of the client.
 */
public class DUpgradeProtocol {
	
	
	/**
	 * Sits in the 1200 range, apart from other protocol classes.
	 */
	public static final int GET_UPGRADE_INFO = 1201;

}
