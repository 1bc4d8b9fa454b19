/*
 * Parses a get-password reply with SAX into a map keyed by the literal strings status, report and
 * recount, each holding the text of its element. Other elements are not stored, and a repeated
 * element overwrites its key.
 */
package com.welreren.base.logic.access.http.user.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseGetPassword extends XmlParseBase {
	private final String TAG = XmlParseGetPassword.class.getName();

	public enum Node {
		status, report, recount
	}

	private class GetPasswordHandler extends XMLHandler {
		private Map<String, String> mMap = new HashMap<String, String>();

		public GetPasswordHandler() {
		}

		@Override
		public Map<String, String> getResult() {
			return mMap;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			// The text is read before the base endElement runs. This is the reverse of the other
			// handlers in this package, which call super first.
			if (localName.equals(Node.report.toString())) {
				mMap.put("report", mBuilder.toString());
			} else if (localName.equals(Node.recount.toString())) {
				mMap.put("recount", mBuilder.toString());
			} else if (localName.equals(Node.status.toString())) {
				mMap.put("status", mBuilder.toString());
			}
			super.endElement(uri, localName, qName);
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new GetPasswordHandler();
	}
}
