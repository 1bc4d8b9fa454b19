/*
 * Reads a single post's data into one DataPublishBase that the handler's constructor creates and
 * getResult returns. endElement copies the text of each closing postTime, postId, recId, postHome,
 * card and postDetail element into it, converting the time through TimeUtils and recId to a long.
 * With no startElement override, every matching element writes to the same record, so a later one
 * overwrites an earlier one.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.time.TimeUtils;

import org.xml.sax.SAXException;

public class XmlParsePublishNewWelreren extends XmlParseBase{

	@Override
	protected XMLHandler getHandler() {
		return new BaseWelrerenHandler();
	}
	
	public enum Node {
		postList, post, card, status, postStatus, postTime, recId, postId, postHome, postDetail,
	}

	private final String TAG = XmlParsePublishNewWelreren.class.getName();
	/**
	 * Replaced whenever a handler is constructed, so an object returned earlier by getResult is
	 * not written to by a later run.
	 */
	private DataPublishBase mBase;

	private class BaseWelrerenHandler extends XMLHandler {
		public BaseWelrerenHandler(){
			mBase = new DataPublishBase();
		}
		@Override
		public DataPublishBase getResult() {
			return mBase;
		}
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// A value that fails to convert, such as non-numeric recId text, is printed and
			// skipped; the other fields are still filled.
			try {
				if (localName.equals(Node.postTime.toString())) {
					mBase.setPostTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
				} else if (localName.equals(Node.postStatus.toString())) {
					// postStatus is ignored
				} else if (localName.equals(Node.postId.toString())) {
					mBase.setPostId(mBuilder.toString());
				} else if (localName.equals(Node.recId.toString())) {
					mBase.setRecordId(Long.parseLong(mBuilder.toString()));
				} else if (localName.equals(Node.postHome.toString())) {
					mBase.setPostHomeUrl(mBuilder.toString());
				} else if (localName.equals(Node.card.toString())) {
					mBase.setPostCard(mBuilder.toString());
				} else if (localName.equals(Node.postDetail.toString())) {
					mBase.setPostDetailUrl(mBuilder.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
