package com.welreren.base.service.xmpp.utils;

/**
 * Various utility methods for processing Strings.
 *
 */
public class StringUtils {
	/**
	 * Parses the local portion of the XMPP address such as "alice" in
	 * "alice@host.example"
	 * 
	 * @param XMPPAddress
	 *            the XMPP address such as "alice@host.example"
	 * @return the account name such as "alice"
	 */
	public static String parseName(String XMPPAddress) {
		// A null address becomes the empty string, so callers never receive null.
		if (XMPPAddress == null) {
			XMPPAddress = "";
		} else {
			int atIndex = XMPPAddress.lastIndexOf("@");
			// Requires the at sign past position zero: "alice@host" gives "alice", while "@host"
			// and "alice" are returned whole.
			if (atIndex > 0) {
				return XMPPAddress.substring(0, atIndex);
			}
		}
		return XMPPAddress;
	}
}
