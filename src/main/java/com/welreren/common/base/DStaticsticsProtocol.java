/*
 * Defines the statistics request code 1501 under the name opration.
 */
package com.welreren.common.base;

public class DStaticsticsProtocol {
	
	public static final int opration = 1501;

}
