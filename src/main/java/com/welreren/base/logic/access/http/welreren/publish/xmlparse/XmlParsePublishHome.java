/*
 * Builds a DataPublishHome and its reply heads from SAX events. A postHome start tag creates the
 * record. Each cardXml start tag creates a reply and a card info filled from that tag's card and
 * replyTime attributes. The cardXml end tag stores the element text as the card XML URL and
 * appends the reply to the shared list, which is attached to the record when replyHeadList closes.
 * getResult returns the record from the last postHome start.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyInfo;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParsePublishHome extends XmlParseBase{

	/**
	 * Holds one reply per closed cardXml element, in document order; reset by each new handler.
	 */
	private List<DataPublishReplyInfo> mReplyInfos;
	private DataPublishHome mPublishHome;
	/**
	 * mReplyInfo and mCardInfo describe the cardXml element now open and are replaced at the next
	 * cardXml start tag.
	 */
	private DataPublishReplyInfo mReplyInfo;
	private DataCardXmlInfo mCardInfo;

	public enum Node {
		postHome, keyword, content, replyHeadList, cardXml, card, replyTime, unreadCount
	}
	

	private class HomeWelrerenHandler extends XMLHandler {

		public HomeWelrerenHandler(){
			mReplyInfos = new ArrayList<DataPublishReplyInfo>();
		}
		
		@Override
		public DataPublishHome getResult() {
			return mPublishHome;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(Node.postHome.toString())) {
				mPublishHome = new DataPublishHome();
			} else if (localName.equals(Node.cardXml.toString())) {
				mReplyInfo = new DataPublishReplyInfo();
				mCardInfo = new DataCardXmlInfo();
				mCardInfo.setCard(attributes.getValue(Node.card.toString()));
				// The reply time comes from the start tag's replyTime attribute, not from element
				// text.
				mReplyInfo.setReplayTime(TimeUtils.timeStringToMilli(attributes.getValue(Node.replyTime.toString())));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(Node.keyword.toString())) {
				mPublishHome.setKeyword(mBuilder.toString());
			} else if (localName.equals(Node.content.toString())) {
				mPublishHome.setContent(mBuilder.toString());
			} else if (localName.equals(Node.cardXml.toString())) {
				mCardInfo.setCardXmlUrl(mBuilder.toString());
				mReplyInfo.setCardXmlInfo(mCardInfo);
				mReplyInfos.add(mReplyInfo);
			} else if (localName.equals(Node.replyHeadList.toString())) {
				// The same list object is handed over, so replies appended after replyHeadList
				// closes would still show up in the record.
				mPublishHome.setReplyInfos(mReplyInfos);
			} else if (localName.equals(Node.unreadCount.toString())) {
				// No try surrounds this handler, so text that Long.parseLong rejects throws out of
				// endElement.
				mPublishHome.setUnreadCount(Long.parseLong(mBuilder.toString()));
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new HomeWelrerenHandler();
	}
}
