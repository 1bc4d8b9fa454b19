/*
 * Constants for the custom IQ call namespace, its element and version, and the default XMPP
 * resource.
 */
package com.welreren.base.service.xmpp;

public class XmppConfig {
	public static final String IQ_CALL_NAMESPACE = "jabber:iq:call";
	public static final String IQ_DEFAULT_ELEMENT = "query";
	public static final String IQ_VERSION = "1";
	
	public static final String DEFAULT_RESOURCE="Welreren";
}
