/*
 * Builds a list of reply entries from SAX events, one DataPublishReplyEntry per postReply element.
 * startElement opens a new entry at each postReply, and endElement fills it from closing
 * replyTime, replyDetail and recId elements. The entry is appended when postReply closes, and
 * getResult returns the list. The list lives in the handler rather than the parser, so each
 * handler from getHandler starts empty.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishReplyEntry;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParsePublishReplyList extends XmlParseBase{

	@Override
	protected XMLHandler getHandler() {
		return new ReplyWelrerenHandler();
	}
	
	public enum Node {
		 postReplyList, postReply, replyTime, replyDetail, recId
	}
	
	private final String TAG = XmlParsePublishReplyList.class.getName();

	private class ReplyWelrerenHandler extends XMLHandler {

		/**
		 * Entry for the postReply currently open; it is not cleared after being added, so elements
		 * closing after a postReply still write into the last added entry.
		 */
		private DataPublishReplyEntry replyEntry;
		private List<DataPublishReplyEntry> replyLists = new ArrayList<DataPublishReplyEntry>();

		public ReplyWelrerenHandler(){
		}
		
		@Override
		public List<DataPublishReplyEntry> getResult() {
			return replyLists;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(Node.postReply.toString())) {
				replyEntry = new DataPublishReplyEntry();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// No try block here, so a failure in the time conversion or in Long.parseLong throws
			// out of endElement.
			if (localName.equals(Node.replyTime.toString())) {
				replyEntry.setReplyTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
			} else if (localName.equals(Node.replyDetail.toString())) {
				replyEntry.setReplyXml(mBuilder.toString());
			} else if (localName.equals(Node.recId.toString())) {
				String recId = mBuilder.toString();
				// Empty recId text stores 0 so Long.parseLong is not called on it; other
				// non-numeric text still throws.
				if("".equals(recId)){
					replyEntry.setRecordId(0L);
				}else{
					replyEntry.setRecordId(Long.parseLong(mBuilder.toString()));
				}
			} else if (localName.equals(Node.postReply.toString())) {
				// This replaces the reply XML stored when replyDetail closed with the buffer text
				// present at the postReply close.
				replyEntry.setReplyXml(mBuilder.toString());
				replyLists.add(replyEntry);
			}
		}
	}

}
