/*
 * Contract for objects that fill themselves from an XmlPullParser's current element.
 */
package com.welreren.base.service.xmpp.call.base;

import org.xmlpull.v1.XmlPullParser;

public interface XmlParse {

	/**
	 * parser xml iq
	 */
	public boolean Parser(XmlPullParser parser) throws Exception;
}
