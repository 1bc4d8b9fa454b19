/*
 * Parses a blacklist reply with SAX into a list of DataBlackCardInfo, one entry per blackCardXml
 * element. The start tag creates the entry and reads its type and card attributes. The end tag
 * sets the card XML URL from the element text that the base handler gathers in mBuilder, then
 * appends the entry. Each getHandler call builds a new handler with an empty list.
 */
package com.welreren.base.logic.access.http.user.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseBlackXml extends XmlParseBase {

	public enum Node {
		card, blackCardXml, type, blackCard,
	}

	protected class BlackXmlHandler extends XMLHandler {
		@SuppressWarnings("unused")
		private String TAG = BlackXmlHandler.class.getName();
		private DataBlackCardInfo mDataBlackCardInfo;
		private List<DataBlackCardInfo> mDataBlackCardInfoList = new ArrayList<DataBlackCardInfo>();

		BlackXmlHandler() {
		}

		@Override
		public List<DataBlackCardInfo> getResult() {
			return mDataBlackCardInfoList;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (localName.equals(Node.blackCardXml.toString())) {
				mDataBlackCardInfo = new DataBlackCardInfo();
				// Both attributes must be present. If either is missing, type and card stay unset,
				// but the entry is still added at the end tag.
				if (attributes.getValue(Node.type.toString()) != null
						&& attributes.getValue(Node.blackCard.toString()) != null) {
					// A non-numeric type makes Integer.valueOf throw NumberFormatException.
					mDataBlackCardInfo.setType(Integer.valueOf(attributes
							.getValue(Node.type.toString())));
					mDataBlackCardInfo.setCard(attributes
							.getValue(Node.blackCard.toString()));
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			if (localName.equals(Node.blackCardXml.toString())) {
				mDataBlackCardInfo.setCardXmlUrl(mBuilder.toString());
				mDataBlackCardInfoList.add(mDataBlackCardInfo);
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new BlackXmlHandler();
	}
}
