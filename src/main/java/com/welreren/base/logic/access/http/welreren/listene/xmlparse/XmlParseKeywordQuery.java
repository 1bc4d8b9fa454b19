/*
 * Parses a keyword query response into a list of DataListenBase, one for each relKeyword element.
 * The record id is reset to -1 when a result element starts and is not reset after each entry.
 * Every relKeyword in a result therefore takes the recId value current at its own end. A
 * relKeyword that closes before any recId gets -1. Each child element sets a field on the current
 * entry. Parse errors are printed and skipped.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseKeywordQuery extends XmlParseBase{
	private class KeywordQueryHandler extends XMLHandler {

		/**
		 * Shared record id for the current result, -1 until recId is read.
		 */
		private long mRecordId = -1;
		private List<DataListenBase> welrerenListenBaseList = new ArrayList<DataListenBase>();
		private DataListenBase welrerenListenBase;

		public KeywordQueryHandler() {
		}

		@Override
		public List<DataListenBase> getResult() {
			// Returns entries in document order, or an empty list if none closed.
			return welrerenListenBaseList;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (localName.equals(Node.result.toString())) {
				// The reset stops a recId from an earlier result leaking into this one.
				mRecordId = -1;
			}else if(localName.equals(Node.relKeyword.toString())){
				// Child elements that close before the first relKeyword reach a null entry, and
				// that exception is caught below.
				welrerenListenBase = new DataListenBase();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);

			try {
				if (localName.equals(Node.recId.toString())) {
					mRecordId = Long.parseLong(mBuilder.toString());
				}else if (localName.equals(Node.keyword.toString())) {
					welrerenListenBase.setKeyword(mBuilder.toString());
				}else if (localName.equals(Node.added.toString())) {
					// The comparison is case-insensitive but exact. "TRUE" gives true, while "1",
					// "yes" or " true" with spaces give false.
					welrerenListenBase.setAdded(mBuilder.toString().toLowerCase().compareTo("true")==0);
				}else if (localName.equals(Node.followId.toString())) {
					welrerenListenBase.setFollowId(mBuilder.toString());
				} else if (localName.equals(Node.createTime.toString())) {
					// The createTime text is converted with TimeUtils.timeStringToMilli.
					welrerenListenBase.setCreateTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
				}else if (localName.equals(Node.followHome.toString())) {
					welrerenListenBase.setFollowHomeUrl(mBuilder.toString());
				} else if (localName.equals(Node.postCount.toString())) {
					// Non-numeric text throws NumberFormatException, which is caught, and
					// postCount stays unset.
					welrerenListenBase.setPostCount(Integer.parseInt(mBuilder.toString()));
				} else if (localName.equals(Node.relKeyword.toString())) {
					// The entry takes the last recId seen in its result.
					welrerenListenBase.setRecordId(mRecordId);
					welrerenListenBaseList.add(welrerenListenBase);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public enum Node {
		/**
		 * relKeywordList is declared but never matched by the handler.
		 */
		result, recId, relKeywordList, relKeyword, keyword, followId, added, createTime, followHome, postCount 
	}

	@Override
	protected XMLHandler getHandler() {
		return new KeywordQueryHandler();
	}
}
