/*
 * Defines the single request code 1001, for getting location information.
 */
package com.welreren.common.base;

public class DLocationProtocol {
	
	public static final int GET_LOCATION_INFO = 1001;

}
