/*
 * Command codes for contact operations: 100 to 105 cover card info, adding, renaming,
 * blacklisting, removal and un-blacklisting, and 110 requests the relationship feature.
 */
package com.welreren.common.base;

public class DContactsProtocol {
	public static final int CONTACTS_GET_CARD_XML_INFO = 100;
	public static final int CONTACTS_ADD = 101;
	public static final int CONTACTS_CHANGE_RE_NAME = 102;
	public static final int CONTACTS_BLACK = 103;
	public static final int CONTACTS_REMOVE = 104;
	public static final int CONTACTS_REMOVE_BLACK = 105;
	
	// 请求座机关系功能
	public static final int CONTACTS_RELATION_SHIP = 110;
	
}
