/*
 * Defines request code 1301 under the name GET_ROUTE_IP.
 */
package com.welreren.common.base;

public class DRouteProtocol {
	
	public static final int GET_ROUTE_IP = 1301;

}
