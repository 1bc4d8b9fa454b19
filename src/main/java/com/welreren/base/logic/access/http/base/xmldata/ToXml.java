/*
 * Single-method contract for turning an object into an XML string.
 */
package com.welreren.base.logic.access.http.base.xmldata;

public interface ToXml {
	public String toXml();
}
