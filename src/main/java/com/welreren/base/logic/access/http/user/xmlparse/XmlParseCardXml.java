/*
 * Parses a user's card XML with SAX into one DataCardXmlInfo. At each end tag, the text gathered
 * by the base handler in mBuilder is copied into the field matching the element's local name.
 * Unmatched elements, such as my, are ignored, and a repeated element keeps its last value.
 */
package com.welreren.base.logic.access.http.user.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.xml.sax.SAXException;

public class XmlParseCardXml extends XmlParseBase {
	public enum Node {
		my, card, styleLoc, nick, location, head, cardXml, spic, signature, sex, jid, isafe
	}

	private class CardXmlHandler extends XMLHandler {
		@SuppressWarnings("unused")
		private String TAG = CardXmlHandler.class.getName();

		private DataCardXmlInfo mDataCardXmlInfo;

		public CardXmlHandler() {
			super();
			// Created in the constructor, so getResult returns an object even for a document with
			// no matching element.
			mDataCardXmlInfo = new DataCardXmlInfo();
		}

		@Override
		public DataCardXmlInfo getResult() {
			return mDataCardXmlInfo;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {

			super.endElement(uri, localName, qName);

			if (localName.equals(Node.card.toString())) {
				mDataCardXmlInfo.setCard(mBuilder.toString());
			} else if (localName.equals(Node.card.toString())) {
				mDataCardXmlInfo.setCard(mBuilder.toString());
			} else if (localName.equals(Node.cardXml.toString())) {
				mDataCardXmlInfo.setCardXmlUrl(mBuilder.toString());
			} else if (localName.equals(Node.styleLoc.toString())) {
				mDataCardXmlInfo.setStyleLoc(mBuilder.toString());
			} else if (localName.equals(Node.nick.toString())) {
				mDataCardXmlInfo.setNick(mBuilder.toString());
			} else if (localName.equals(Node.location.toString())) {
				// Some element names differ from their fields: location fills area, head fills
				// headUrl and spic fills shareUrl.
				mDataCardXmlInfo.setArea(mBuilder.toString());
			} else if (localName.equals(Node.head.toString())) {
				mDataCardXmlInfo.setHeadUrl(mBuilder.toString());
			} else if (localName.equals(Node.spic.toString())) {
				mDataCardXmlInfo.setShareUrl(mBuilder.toString());
			} else if (localName.equals(Node.signature.toString())) {
				mDataCardXmlInfo.setSignature(mBuilder.toString());
			} else if (localName.equals(Node.sex.toString())) {
				mDataCardXmlInfo.setSex(mBuilder.toString());
			} else if (localName.equals(Node.jid.toString())) {
				mDataCardXmlInfo.setJid(mBuilder.toString());
			} else if (localName.equals(Node.isafe.toString())) {
				// Only the text yes, in any letter case, gives true. Any other text, including an
				// empty element, gives false.
				mDataCardXmlInfo.setIsSafe("yes".equalsIgnoreCase(mBuilder
						.toString()));
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new CardXmlHandler();
	}
}
