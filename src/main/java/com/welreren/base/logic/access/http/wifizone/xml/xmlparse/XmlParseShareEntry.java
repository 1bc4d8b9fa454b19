/*
 * Collects one DataShareEntry per shareXml element into a list. The start tag's first attribute
 * becomes the publish time, the element text becomes the share URL, and the card is whatever text
 * the latest card element held. The handler keeps this state in the enclosing parser's fields, and
 * building a handler replaces the result list, so a new parse on the same parser drops earlier
 * entries.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareEntry;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseShareEntry extends XmlParseBase {

	public static enum Node {
		card, shareXml, time;
	}

	@Override
	protected XMLHandler getHandler() {
		return new ShareEntryHandler();
	}

	private class ShareEntryHandler extends XMLHandler {

		private String TAG = ShareEntryHandler.class.getName();

		public ShareEntryHandler() {
			mResult = new ArrayList<DataShareEntry>();
		}

		@Override
		public List<DataShareEntry> getResult() {
			return mResult;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// getValue(0) reads by position, so the time must be the first attribute of shareXml
			// whatever its name.
			if (localName.equals(Node.shareXml.toString())) {
				mShareEntry = new DataShareEntry();
				mShareEntry.setPublishTime(TimeUtils.timeStringToMilli(attributes.getValue(0)));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// mCard persists until the next card element, so a shareXml that comes before any card
			// gets a null card.
			if (localName.equals(Node.card.toString())) {
				mCard = mBuilder.toString();
			} 
			else if (localName.equals(Node.shareXml.toString())) {
				mShareEntry.setShareUrl(mBuilder.toString());
				mShareEntry.setCard(mCard);
				mResult.add(mShareEntry);
			} else {
				SLogger.v(TAG, "unknown:tag " + localName + " value:"
						+ mBuilder.toString());
			}
		}
	}

	private ArrayList<DataShareEntry> mResult;

	private DataShareEntry mShareEntry;

	private String mCard;
}
