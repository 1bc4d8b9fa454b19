package com.welreren.base.service.xmpp.call.base;

import android.os.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * Xml namespace element with a body of child items.
 */
public class XmlNSCreate extends XmlNS {
	
	private Map<String, String> mBody;

	/**
	 * The body map starts empty after unparcelling, because writeToParcel writes only the
	 * superclass fields.
	 */
	public XmlNSCreate(Parcel in) {
		super(in);
		mBody = new HashMap<String, String>();
	}

	/**
	 * Creates a new xml ns with the specified namespace.
	 * 
	 * @param xmlns
	 *            the namespace.
	 */
	public XmlNSCreate(String xmlns) {
		super(xmlns);
		mBody = new HashMap<String, String>();
	}
	
	/**
	 * Creates a new xml ns with the specified namespace and element.
	 * 
	 * @param floor
	 *            the namespace.
	 * @param element
	 *            the element.
	 */
	public XmlNSCreate(String floor, String element) {
		super(floor, element);
		mBody = new HashMap<String, String>();
	}

	/**
	 * Creates a new xml ns from the namespace, element, version and attributes
	 * of another one; the body is not copied.
	 * 
	 * @param nsc
	 *            the xml ns to copy.
	 */
	public XmlNSCreate(XmlNSCreate nsc) {
		super(nsc);
		mBody = new HashMap<String, String>();
	}
	
	/**
	 * Creates a new xml ns with the specified namespace, element and version.
	 * 
	 * @param floor
	 *            the namespace.
	 * @param element
	 *            the element.
	 * @param version
	 *            the version.
	 */
	public XmlNSCreate(String floor, String element, String version) {
		super(floor, element, version);
		mBody = new HashMap<String, String>();
	}
	/**
	 * Transforms iq xml ns to xml string.
	 * 
	 */
	@Override
	public String toXML(){
		StringBuilder buf = new StringBuilder();
		buf.append(super.toXML());
		synchronized(mBody){
			for (Map.Entry<String, String> entry : mBody.entrySet()) {
				buf.append("<").append(entry.getKey()).append(">");
				buf.append(escapeXml(entry.getValue()));
				buf.append("</").append(entry.getKey()).append(">");
			}
		}
		buf.append("</").append(getElement()).append(">");
        return buf.toString();
	}
	
	/**
	 * Add a info into body by key.
	 * 
	 * @param key
	 *            the key info into body.
	 * @param value
	 *            the value info into body.
	 */
	public void addItemInfo(String key, String value){
		// A later put with the same key replaces the earlier value, and each child tag appears
		// once.
		mBody.put(key, value);
	}
	
	/**
	 * Get info from body by key.
	 * 
	 * @param key
	 *            the key info into body.
	 */
	public String getItemInfo(String key){
		return mBody.containsKey(key) ? mBody.get(key) : null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
	}
}
