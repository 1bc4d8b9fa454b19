/*
 * Parses a group-creation reply with a SAX handler that fills one DataGroupCreateResultInfo. When
 * a hostCard, groupId or groupXml element closes, the text in mBuilder is copied into the matching
 * field. Other elements are ignored, and a field whose element never appears stays null.
 */
package com.welreren.base.logic.access.http.group.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupCreateResultInfo;

import org.belroto.android.SLogger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseGroupCreate extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		// Each call makes a new handler holding its own empty result.
		return new GroupCreateResultHandler();
	}

	public enum Node {
		/** 群组拥有者（主持人）名片地址 */
		hostCard,
		/** 群组ID */
		groupId,
		/** 群组信息Xml url */
		groupXml
	}

	private class GroupCreateResultHandler extends XMLHandler {

		private String TAG = GroupCreateResultHandler.class.getName();

		/** 返回 */
		private DataGroupCreateResultInfo mDataGroupCreateResultInfo = new DataGroupCreateResultInfo();

		@Override
		public DataGroupCreateResultInfo getResult() {
			return mDataGroupCreateResultInfo;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Logs every closing tag with its collected text, whichever element it is.
			SLogger.v(TAG, "tag " + localName + " value:" + mBuilder.toString());
			// Matching uses localName; if an element repeats, the last value wins.
			if (localName.equals(Node.hostCard.toString())) {
				mDataGroupCreateResultInfo.setHostCard(mBuilder.toString());
			} else if (localName.equals(Node.groupId.toString())) {
				mDataGroupCreateResultInfo.setGroupId(mBuilder.toString());
			} else if (localName.equals(Node.groupXml.toString())) {
				mDataGroupCreateResultInfo.setGroupXmlUrl(mBuilder.toString());
			}
		}
	}

}
