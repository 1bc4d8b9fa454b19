/*
 * Parses a response made of detail elements into a list of DataListenBase. Each detail start
 * creates an entry, and the child elements fill its fields. The recId value is held in a handler
 * field rather than on the entry. At the detail end it is copied to the entry and reset to -1. For
 * example, <detail><recId>42</recId>…</detail> yields recordId 42, and a following detail without
 * recId yields -1. The entry is appended only at its detail end.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 添加用户的关注词
 * 
 * 
 */
public class XmlParseKeywordAdd extends XmlParseBase {
	private class KeywordAddHandler extends XMLHandler {

		/**
		 * Pending record id for the current detail. -1 means none was seen.
		 */
		private long mRecordId = -1;
		/**
		 * Result list, created with the handler so that an empty response still returns an empty
		 * list.
		 */
		private List<DataListenBase> welrerenListenBaseList = new ArrayList<DataListenBase>();
		private DataListenBase welrerenListenBase;

		public KeywordAddHandler() {
		}

		@Override
		public List<DataListenBase> getResult() {
			return welrerenListenBaseList;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (localName.equals(Node.detail.toString())) {
				welrerenListenBase = new DataListenBase();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			try {
				if (localName.equals(Node.recId.toString())) {
					// A non-numeric recId throws. The catch below swallows it, and the id stays at
					// its previous value.
					mRecordId = Long.parseLong(mBuilder.toString());
				} else if (localName.equals(Node.keyword.toString())) {
					welrerenListenBase.setKeyword(mBuilder.toString());
				} else if (localName.equals(Node.followId.toString())) {
					welrerenListenBase.setFollowId(mBuilder.toString());
				} else if (localName.equals(Node.createTime.toString())) {
					// The createTime text is converted with TimeUtils.timeStringToMilli before it
					// is stored.
					welrerenListenBase.setCreateTime(TimeUtils
							.timeStringToMilli(mBuilder.toString()));
				} else if (localName.equals(Node.followHome.toString())) {
					welrerenListenBase.setFollowHomeUrl(mBuilder.toString());
				} else if (localName.equals(Node.postCount.toString())) {
					// A bad postCount only skips this field, and the entry is still added at its
					// detail end.
					welrerenListenBase.setPostCount(Integer.parseInt(mBuilder
							.toString()));
				} else if (localName.equals(Node.detail.toString())) {
					// A recId that closes after this detail's end is applied to the next detail
					// instead.
					welrerenListenBase.setRecordId(mRecordId);
					welrerenListenBaseList.add(welrerenListenBase);
					// The reset keeps one detail's id from carrying over to a later detail that
					// has none.
					mRecordId = -1;
				}
			} catch (Exception e) {
				// Errors are printed and parsing goes on with the next element.
				e.printStackTrace();
			}
		}
	}

	public enum Node {
		detail, recId, keyword, followId, followHome, postCount, createTime
	}

	@Override
	protected XMLHandler getHandler() {
		// Each call returns a fresh handler, so list and id state never span two parses.
		return new KeywordAddHandler();
	}
}
