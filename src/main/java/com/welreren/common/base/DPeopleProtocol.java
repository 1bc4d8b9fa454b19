/*
 * Defines request code 801, for searching people by a keyword.
 */
package com.welreren.common.base;

public class DPeopleProtocol {
	
	public static final int GET_PEOPLE_SEA_FROM_KEYWORD = 801;
	

}
