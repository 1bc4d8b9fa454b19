/*
 * A group element opens a DataGroupEntry in startElement, taking its groupId attribute. endElement
 * then closes the entry with the element's trimmed text and adds it to the list, so the two
 * callbacks share the mGroupEntry field between them.
 */
package com.welreren.base.logic.access.http.group.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析用户的群组列表
 * 
 * Each group element, &lt;group groupId="id"&gt;group xml url&lt;/group&gt;, yields one
 * DataGroupEntry. The result is an ArrayList in document order, empty when the user has no group.
 */
public class XmlParseGroupList extends XmlParseBase {

	public enum Node {
		/** 群组节点 */
		group,
		/** 群组ID属性 */
		groupId
	}

	private class GroupListHandler extends XMLHandler {
		@SuppressWarnings("unused")
		private String TAG = GroupListHandler.class.getName();
		private ArrayList<DataGroupEntry> mGroupEntries = new ArrayList<DataGroupEntry>();
		private DataGroupEntry mGroupEntry;

		@Override
		public ArrayList<DataGroupEntry> getResult() {
			return mGroupEntries;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(Node.group.toString())) {
				mGroupEntry = new DataGroupEntry();
				// getValue returns null when the attribute is absent, so such an entry keeps a
				// null group id.
				mGroupEntry.setGroupId(attributes.getValue(Node.groupId.toString()));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(Node.group.toString())) {
				// mBuilder was cleared at the group's start tag and holds the text read since
				// then. Surrounding whitespace is dropped, so "  g1.xml  " is stored as "g1.xml".
				mGroupEntry.setGroupXmlUrl(mBuilder.toString().trim());
				mGroupEntries.add(mGroupEntry);
				mGroupEntry = null;
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new GroupListHandler();
	}
}
