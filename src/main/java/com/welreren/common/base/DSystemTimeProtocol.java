/*
 * Defines request code 1101, for getting the current standard time.
 */
package com.welreren.common.base;

public class DSystemTimeProtocol {
	
	public static final int GET_CUR_STANDARD_TIME = 1101;

}
