package com.welreren.base.service.xmpp.call.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.belroto.android.SAndroidUtil;
import org.xmlpull.v1.XmlPullParser;

/**
 * Xml namespace element of a Jabber IQ.
 */
public class XmlNS implements Parcelable, XmlToXML, XmlParse {
	
	public static final String ELEMENT_ATTR_NAMESPACE = "xmlns";
	public static final String ELEMENT_ATTR_VERSION = "version";

	/**
	 * mElement defaults to "query" and mVersion to "1" in every constructor except the Parcel one,
	 * which takes all three strings from the parcel.
	 */
	private String mElement, mXmlns, mVersion;
	private Map<String, String> mAttributes;

	public XmlNS() {
		mElement = "query";
		mVersion = "1";
		mAttributes = new HashMap<String, String>();
	}
	
	/**
	 * Reads in the same order writeToParcel writes: xmlns, element, version, then the attribute
	 * map. Changing either side alone misaligns every later field.
	 */
	public XmlNS(Parcel in) {
		setXmlns(in.readString());
		setElement(in.readString());
		setVersion(in.readString());
		mAttributes =in.readHashMap(SAndroidUtil.getClassLoader());
	}

	/**
	 * Creates a new xml ns with the specified namespace.
	 * 
	 * @param xmlns
	 *            the namespace.
	 */
	public XmlNS(String xmlns) {
		mElement = "query";
		mVersion = "1";
		mAttributes = new HashMap<String, String>();
		setXmlns(xmlns);
	}

	/**
	 * Creates a new xml ns with the specified namespace and element.
	 * 
	 * @param floor
	 *            the namespace.
	 * @param element
	 *            the element.
	 */
	public XmlNS(String floor, String element) {
		mElement = "query";
		mVersion = "1";
		mAttributes = new HashMap<String, String>();
		setXmlns(floor);
		setElement(element);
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
	public XmlNS(String floor, String element, String version) {
		mElement = "query";
		mVersion = "1";
		mAttributes = new HashMap<String, String>();
		setXmlns(floor);
		setElement(element);
		setVersion(version);
	}

	/**
	 * Copies namespace, element, version and each attribute into a fresh map, so later attribute
	 * changes on either object do not reach the other.
	 */
	public XmlNS(XmlNS ns) {
		mElement = "query";
		mVersion = "1";
		mAttributes = new HashMap<String, String>();
		setXmlns(ns.getXmlns());
		setElement(ns.getElement());
		setVersion(ns.getVersion());
		Collection<String> names = ns.getAttrNames();
		Iterator<String> iter = names.iterator();
		while (iter.hasNext()) {
			String name = iter.next();
			String value = (String) ns.getAttribute(name);
			this.setAttribute(name, value);
		}
	}
	/**
	 * Transforms iq xml ns to xml string.
	 * 
	 */
	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<").append(mElement).append(" ").append(ELEMENT_ATTR_NAMESPACE).append("=\"").append(
				escapeXml(mXmlns)).append("\"").append(" ").append(ELEMENT_ATTR_VERSION).append("=\"").append(escapeXml(mVersion)).append("\"");
		if (mAttributes.size() > 0) {
			for (Map.Entry<String, String> entry : mAttributes.entrySet()) {
				buf.append(" ").append(entry.getKey()).append("=\"").append(
						escapeXml(entry.getValue())).append("\"");
			}
		}
		buf.append(">");
		return buf.toString();
	}

	/**
	 * Escapes the XML special characters of a text for use in element content
	 * or attribute values.
	 */
	protected static String escapeXml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '"':
				out.append("&quot;");
				break;
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * parser xml iq
	 */
	public boolean Parser(XmlPullParser parser) throws Exception{
		String namespace = parser.getNamespace();
		if (namespace != null && namespace.equals(getXmlns())){
			String element = parser.getName();
			if (element != null && element.equals(mElement)){
				if (parser.getAttributeCount() > 0){
					for (int nCount = parser.getAttributeCount(), i = 0;i < nCount;i++){
			            String Name = parser.getAttributeName(i);
			            String Value = parser.getAttributeValue(i);
			            // The "version" attribute is kept out of mAttributes so toXML does not
			            // write it twice.
			            if (parser.getAttributeName(i).equals(ELEMENT_ATTR_VERSION)){
			            	setVersion(Value);
			            }else{
				            mAttributes.put(Name, Value);
			            }
			        }
			    }
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the TAG name of IQ element.
	 * 
	 * @return the element.
	 */
	public String getElement() {
		return mElement;
	}

	/**
	 * Sets the TAG name of IQ element.
	 * 
	 * @param element
	 *            the element.
	 */
	public void setElement(String element) {
		this.mElement = element;
	}

	/**
	 * Returns the xmlns of IQ element.
	 * 
	 * @return the xmlns.
	 */
	public String getXmlns() {
		return mXmlns;
	}

	/**
	 * Sets the xmlns of IQ element.
	 * 
	 * @param creator
	 *            the xmlns.
	 */
	public void setXmlns(String creator) {
		this.mXmlns = creator;
	}

	/**
	 * Returns the version of IQ element.
	 * 
	 * @return the version.
	 */
	public String getVersion() {
		return mVersion;
	}

	/**
	 * Sets the version of IQ element.
	 * 
	 * @param creator
	 *            the version.
	 */
	public void setVersion(String creator) {
		this.mVersion = creator;
	}

	/**
	 * Returns the value of the xml ns attribute or <tt>null</tt> if no attribute
	 * with the given name exists.
	 * 
	 * @param name
	 *            the attribute name to look up.
	 * @return the value of the attribute, of null if none exists.
	 */
	public synchronized Object getAttribute(String name) {
		return mAttributes != null ? mAttributes.get(name) : null;
	}

	/**
	 * Sets an attribute of the xml ns.
	 * 
	 * @param name
	 *            the attribute name.
	 * @param value
	 *            the attribute value.
	 */
	public synchronized void setAttribute(String name, String value) {
		// Check is object is Serializable or primitive. If not throw an
		// exception.
		if (!(value instanceof Serializable)) {
			throw new IllegalArgumentException("Value must be serialiazble");
		}
		mAttributes.put(name, value);
	}

	/**
	 * Removes the specified attribute.
	 * 
	 * @param name
	 *            the name of the attribute to delete.
	 */
	public synchronized void deleteAttribute(String name) {
		if (mAttributes != null) {
			mAttributes.remove(name);
		}
	}

	/**
	 * Returns an unmodifiable Collection for the attribute names set in this
	 * xml ns.
	 * 
	 * @return an unmodifiable collection of all the attribute names for this xml
	 *         ns.
	 */
	public synchronized Collection<String> getAttrNames() {
		return mAttributes != null ? Collections
				.unmodifiableSet(new HashSet<String>(mAttributes.keySet()))
				: Collections.<String> emptySet();
	}

	public int describeContents() {
		return 0;
	}
	
	public static final Creator<XmlNS> CREATOR	= new Creator<XmlNS>() {
		public XmlNS[] newArray(int size) {
			return new XmlNS[size];
		}

		public XmlNS createFromParcel(Parcel in) {
			return new XmlNS(in);  
		}
	};

	/**
	 * Field order must match the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mXmlns);
		dest.writeString(mElement);
		dest.writeString(mVersion);
		dest.writeMap(mAttributes);
	}
}
