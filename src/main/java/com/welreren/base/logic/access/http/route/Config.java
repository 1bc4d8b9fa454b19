/*
 * Fixed absolute endpoints that return the web route IP and the XMPP domain and port.
 */
package com.welreren.base.logic.access.http.route;

public class Config {
	//route ip
	public static final String GET_WEBIP = "http://webbal.appserver.example/webBal!getWebRouteIp.action";
	public static final String GET_DOMAIN_AND_PORT = "http://xmppbal.appserver.example/xmppBal!getXmppRouteIp.action";
}
