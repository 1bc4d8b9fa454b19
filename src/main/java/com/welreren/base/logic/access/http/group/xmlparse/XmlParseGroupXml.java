/*
 * Parses a group XML document into one DataGroupXmlInfo, using the element names that
 * DataGroupXmlInfo.toXml writes plus groupId and a hostCard attribute on group. The host card and
 * each member's card come from attributes when an element opens. The name, the id and each
 * member's XML URL come from element text when the element closes.
 */
package com.welreren.base.logic.access.http.group.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 解析Group群组信息xml
 * 
 * 
 */
public class XmlParseGroupXml extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		return new GroupInfoHandler();
	}

	public enum Node {
		/** 群组拥有者（主持人）名片地址 */
		hostCard,
		/** 群组节点 */
		group,
		/** 群组ID节点 */
		groupId,
		/** 群组名称节点 */
		groupName,
		/** 群组成员名片节点 */
		card,
		/** 群组成员列表根节点 */
		members,
		/** 群组成员xml节点 */
		memxml
	}

	private class GroupInfoHandler extends XMLHandler {

		private String TAG = GroupInfoHandler.class.getName();

		/** 返回 */
		private DataGroupXmlInfo mDataGroupXmlInfo = new DataGroupXmlInfo();

		@Override
		public DataGroupXmlInfo getResult() {
			return mDataGroupXmlInfo;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(Node.group.toString())) {
				// A group element without the attribute sets the host card to null.
				mDataGroupXmlInfo.setHostCard(attributes.getValue(Node.hostCard.toString()));
			} else if (localName.equals(Node.memxml.toString())) {
				// The member is begun here and finished in endElement, so it is kept in mCardInfo
				// between the two calls.
				mCardInfo = new DataCardEntry();
				mCardInfo.setCard(attributes.getValue(Node.card.toString()));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(Node.groupName.toString())) {
				mDataGroupXmlInfo.setGroupName(mBuilder.toString());
			} else if (localName.equals(Node.memxml.toString())) {
				mCardInfo.setCardXmlUrl(mBuilder.toString());
				// The member is added only at the closing tag, once its URL is set.
				mDataGroupXmlInfo.addMemberCardEntry(mCardInfo);
			} else if (localName.equals(Node.groupId.toString())) {
				mDataGroupXmlInfo.setGroupId(mBuilder.toString());
			} else if (localName.equals(Node.group.toString())) {

			}
		}
	}

	/**
	 * Holds the member whose memxml element is still open.
	 */
	private DataCardEntry mCardInfo;

}
