/*
 * Parses a card reply with SAX into one DataCardEntry. At each end tag, the text gathered by the
 * base handler in mBuilder is copied into the field for the card, cardXml or styleLoc element.
 * Other elements are ignored, and a repeated element overwrites the earlier value.
 */
package com.welreren.base.logic.access.http.user.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;

import org.xml.sax.SAXException;

public class XmlParseCard extends XmlParseBase {

	public enum Node {
		card, cardXml, styleLoc,
	}

	protected class CardHandler extends XMLHandler {
		@SuppressWarnings("unused")
		private String TAG = CardHandler.class.getName();

		private DataCardEntry mDataCardEntry;

		CardHandler() {
			super();
			// Created up front, so getResult returns an entry even when no element matches.
			mDataCardEntry = new DataCardEntry();
		}

		@Override
		public DataCardEntry getResult() {
			return mDataCardEntry;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			super.endElement(uri, localName, qName);

			if (localName.equals(Node.card.toString())) {
				mDataCardEntry.setCard(mBuilder.toString());
			} else if (localName.equals(Node.cardXml.toString())) {
				mDataCardEntry.setCardXmlUrl(mBuilder.toString());
			} else if (localName.equals(Node.styleLoc.toString())) {
				mDataCardEntry.setStyleLoc(mBuilder.toString());
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new CardHandler();
	}
}
