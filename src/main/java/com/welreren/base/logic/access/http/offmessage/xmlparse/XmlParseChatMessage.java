/*
 * One ChatMessageHandler is made per parse. It holds a DataChatMessage with the DataTalk attached
 * in its constructor, so the talk fields that endElement fills are already in the result. The
 * message element's attributes are read in startElement, each child's text is read at its end tag,
 * and the talk end tag applies the OnMsg default.
 */
package com.welreren.base.logic.access.http.offmessage.xmlparse;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage.Node;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;

import org.belroto.android.SLogger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the chat XML written by DataChatMessage.toXml into a DataChatMessage with its DataTalk.
 * Every value is URI-decoded, as senders URI-encode them. A talk without a fun element is taken
 * as a message.
 */
public class XmlParseChatMessage extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		return new ChatMessageHandler();
	}

	protected class ChatMessageHandler extends XMLHandler {
		private final String TAG = ChatMessageHandler.class.getName();
		private DataChatMessage mChatMessage = new DataChatMessage();
		private DataTalk mTalk = new DataTalk();
		/**
		 * Set before the value is checked, so a fun element with an unknown value leaves fun null
		 * rather than OnMsg.
		 */
		private boolean mHasFun;

		ChatMessageHandler() {
			super();
			mChatMessage.setTalk(mTalk);
		}

		@Override
		public DataChatMessage getResult() {
			return mChatMessage;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(Node.message.toString())) {
				String from = attributes.getValue(Node.from.toString());
				String to = attributes.getValue(Node.to.toString());
				String type = attributes.getValue(Node.type.toString());
				if (from != null) {
					mChatMessage.setFrom(Hbutils.URIDecoder(from));
				}
				if (to != null) {
					mChatMessage.setTo(Hbutils.URIDecoder(to));
				}
				if (type != null) {
					mChatMessage.setType(Hbutils.URIDecoder(type));
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Decoding runs at every end tag, including message and talk, whose text goes unused.
			// URLDecoder turns '+' into a space, so "hi+there%21" becomes "hi there!".
			String value = Hbutils.URIDecoder(mBuilder.toString());
			try {
				if (localName.equals(Node.fun.toString())) {
					mHasFun = true;
					// Enum values and ids are trimmed, since surrounding whitespace would make
					// valueOf fail; content and attachments are kept exactly as decoded.
					mTalk.setFun(DataTalk.Func.valueOf(value.trim()));
				} else if (localName.equals(Node.contentType.toString())) {
					mTalk.setContentType(DataTalk.ContentType.valueOf(value.trim()));
				} else if (localName.equals(Node.content.toString())) {
					mTalk.setContent(value);
				} else if (localName.equals(Node.timeId.toString())) {
					mTalk.setTimeId(value.trim());
				} else if (localName.equals(Node.attachNet.toString())) {
					mTalk.setAttachNet(value.trim());
				} else if (localName.equals(Node.attachments.toString())) {
					mTalk.setAttachments(value);
				} else if (localName.equals(Node.talk.toString())) {
					// The talk end tag comes after all of its children, so by then mHasFun tells
					// whether any fun element was read.
					if (!mHasFun) {
						mTalk.setFun(DataTalk.Func.OnMsg);
					}
				}
			} catch (IllegalArgumentException e) {
				// An unknown function or content type leaves the field unset.
				SLogger.w(TAG, localName + " unknown value " + value);
			}
		}
	}
}
