package com.welreren.base.service.xmpp.call.base;

/**
 * Produces the XML text for an object that is sent.
 */
public interface XmlToXML {
	/**
	 * Transforms xml object to xml string.
	 * 
	 */
	public String toXML();
}
