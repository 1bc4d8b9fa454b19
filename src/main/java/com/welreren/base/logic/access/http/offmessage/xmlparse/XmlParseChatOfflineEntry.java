/*
 * Parses an offline message list with SAX into DataOfflineChatMessageEntry objects, one for each
 * offXml element. The start tag creates the entry and takes the id from the offId attribute, and
 * the end tag sets the URL from the base handler's mBuilder contents and appends the entry.
 * getResult returns the list built up over the whole document.
 */
package com.welreren.base.logic.access.http.offmessage.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataOfflineChatMessageEntry;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseChatOfflineEntry extends XmlParseBase {
	public enum Node {
		offXml,			//入口元素
		offId, 			//属性，消息ID
	}
	
	@Override
	protected XMLHandler getHandler() {
		return new ChatOfflineEntryHandler();
	}
	
	protected class ChatOfflineEntryHandler extends XMLHandler {
		
		private String TAG = ChatOfflineEntryHandler.class.getName();
		/**
		 * Grows across the whole parse; an input with no offXml elements gives an empty list, not
		 * null.
		 */
		private List<DataOfflineChatMessageEntry> mDataOfflineChatMessageEntries = new ArrayList<DataOfflineChatMessageEntry>();
		private DataOfflineChatMessageEntry mEntry;

		ChatOfflineEntryHandler() {
			super();
		}

		@Override
		public List<DataOfflineChatMessageEntry> getResult() {
			return mDataOfflineChatMessageEntries;
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals(Node.offXml.toString())) {
				mEntry = new DataOfflineChatMessageEntry();
				int nIndex = attributes.getIndex(Node.offId.toString());
				// If offId is absent, the entry's id stays null.
				if (nIndex != -1) {
					mEntry.setOffXmlId(attributes.getValue(nIndex));
				}
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if(localName.equals(Node.offXml.toString())) {
				// mEntry is always the entry created by the matching start tag, because offXml
				// elements are not nested.
				mEntry.setOffXmlUrl(mBuilder.toString());
				mDataOfflineChatMessageEntries.add(mEntry);
			}
		}
	}
}
