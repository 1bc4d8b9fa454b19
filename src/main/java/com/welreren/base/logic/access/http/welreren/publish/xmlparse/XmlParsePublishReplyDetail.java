/*
 * Reads one reply's detail into a DataPublishReplyDetail that the handler's constructor creates
 * and getResult returns. Only closing tags are handled: card, cardXml, postId, replyId and
 * replyContent text is stored as is, and replyTime text goes through TimeUtils.timeStringToMilli.
 * replyDetail is named in Node but has no branch.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyDetail;
import com.welreren.base.logic.access.http.time.TimeUtils;

import org.xml.sax.SAXException;

public class XmlParsePublishReplyDetail extends XmlParseBase{

	/**
	 * Replaced whenever a handler is constructed; a matching element that closes again overwrites
	 * the value stored for it.
	 */
	private DataPublishReplyDetail mInfo;

	public enum Node {
		replyDetail, card, cardXml, postId, replyId, replyTime, replyContent
	}

	@Override
	protected XMLHandler getHandler() {
		return new ReplyWelrerenDetailHandler();
	}
	

	private class ReplyWelrerenDetailHandler extends XMLHandler {

		public ReplyWelrerenDetailHandler(){
			mInfo = new DataPublishReplyDetail();
		}
		@Override
		public DataPublishReplyDetail getResult() {
			return mInfo;
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// An exception from any setter or from the time conversion is printed, that field is
			// left unset, and parsing goes on.
			try {
				if (localName.equals(Node.card.toString())) {
					mInfo.setCard(mBuilder.toString());
				} else if (localName.equals(Node.cardXml.toString())) {
					mInfo.setCardXmlUrl(mBuilder.toString());
				} else if (localName.equals(Node.postId.toString())) {
					mInfo.setPostId(mBuilder.toString());
				} else if (localName.equals(Node.replyId.toString())) {
					mInfo.setReplyId(mBuilder.toString());
				} else if (localName.equals(Node.replyTime.toString())) {
					mInfo.setReplyTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
				} else if (localName.equals(Node.replyContent.toString())) {
					mInfo.setReplyContent(mBuilder.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
