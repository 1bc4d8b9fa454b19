/*
 * Parses a friend list with SAX into a list of DataFriendInfo. A friend start tag creates the
 * entry and takes its card from the friendCard attribute. Child end tags fill the card XML URL and
 * the URI-decoded rename from mBuilder. The friend end tag appends the entry to the list.
 */
package com.welreren.base.logic.access.http.user.xmlparse;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseFriend extends XmlParseBase {
	public enum Node {
		friend, friendCard, friendCardXml, reName, userXml
	}

	private class ContactListHandler extends XMLHandler {
		@SuppressWarnings("unused")
		private String TAG = ContactListHandler.class.getName();
		private DataFriendInfo mFriend;
		private List<DataFriendInfo> mDataFriendInfos = new ArrayList<DataFriendInfo>();

		public ContactListHandler() {
		}

		@Override
		public List<DataFriendInfo> getResult() {
			return mDataFriendInfos;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			// Attributes.getValue returns null when friendCard is absent, so the card is then
			// null.
			if (localName.equals(Node.friend.toString())) {
				mFriend = new DataFriendInfo();
				mFriend.setCard(attributes.getValue(Node.friendCard.toString()));
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Child elements must sit inside a friend element, because mFriend is only set at a
			// friend start tag. friendCardXml and userXml both write cardXmlUrl, so whichever ends
			// later wins.
			if (localName.equals(Node.friendCardXml.toString())) {
				mFriend.setCardXmlUrl(mBuilder.toString());
			} else if (localName.equals(Node.reName.toString())) {
				mFriend.setReName(Hbutils.URIDecoder(mBuilder.toString()));
			} else if (localName.equals(Node.userXml.toString())) {
				mFriend.setCardXmlUrl(mBuilder.toString());
			} else if (localName.equals(Node.friend.toString())) {
				mDataFriendInfos.add(mFriend);
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new ContactListHandler();
	}
}
