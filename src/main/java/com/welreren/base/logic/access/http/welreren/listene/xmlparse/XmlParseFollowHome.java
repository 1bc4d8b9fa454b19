/*
 * Builds one DataFollowHome from a followHome document with a SAX handler. A followHome start
 * creates the result. A postHeadList start opens a list. Each cardXml start creates an entry from
 * its postTime and card attributes, and its end stores the element text as the card URL and
 * appends the entry. The handler needs followHome before location and postHeadList, and cardXml
 * inside postHeadList. Otherwise the null reference throws inside the try block, the exception is
 * logged, and that element is dropped.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 关注首页XML解析
 * 
 * 
 */
public class XmlParseFollowHome extends XmlParseBase {
	/**
	 * Tag for the SLogger messages written when a callback fails.
	 */
	private final static String TAG = XmlParseFollowHome.class.getName();

	private class FollowWelrerenHandler extends XMLHandler {

		private DataFollowHome mFollowHome;
		private List<DataFollowUserInfo> mFollowUserInfos;
		/**
		 * Entry under construction, created at a cardXml start and finished at its end.
		 */
		private DataFollowUserInfo mFollowUserInfo;

		public FollowWelrerenHandler() {
		}

		@Override
		public DataFollowHome getResult() {
			// Stays null when the document has no followHome element.
			return mFollowHome;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			try {
				// Matching uses localName against enum constant names, so a namespace prefix on
				// the element makes no difference.
				if (localName.equals(Node.followHome.toString())) {
					mFollowHome = new DataFollowHome();
				} else if (localName.equals(Node.postHeadList.toString())) {
					mFollowUserInfos = new ArrayList<DataFollowUserInfo>();
				} else if (localName.equals(Node.cardXml.toString())) {
					// 取得关注用户最后一次的发帖时间
					mFollowUserInfo = new DataFollowUserInfo();
					// The raw postTime attribute goes through TimeUtils.mySqlTimeHack before it is
					// stored.
					String postTime = attributes
							.getValue(Node.postTime.toString());
					postTime = TimeUtils.mySqlTimeHack(postTime);
					// The time is kept in the entry's unknown-value map under the key "postTime",
					// not in a typed field.
					mFollowUserInfo.addUnknown(Node.postTime.toString(),
							postTime);
					// 取得关注名片
					DataCardXmlInfo cardXmlInfo = new DataCardXmlInfo();
					cardXmlInfo.setCard(attributes.getValue(Node.card
							.toString()));
					mFollowUserInfo.setDataCardXmlInfo(cardXmlInfo);
				}

			} catch (Exception e) {
				e.printStackTrace();
				SLogger.v(TAG, "startElement:" + e.getMessage());
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			try {
				if (localName.equals(Node.location.toString())) {
					// Takes the text collected in mBuilder for the location element.
					mFollowHome.setLocation(mBuilder.toString());
				} else if (localName.equals(Node.cardXml.toString())) {
					// The card object was created at the matching start, so the URL lands on the
					// same entry.
					mFollowUserInfo.getCardXmlInfo().setCardXmlUrl(
							mBuilder.toString());
					// If postHeadList never opened, the list is null here and the entry is lost
					// after logging.
					mFollowUserInfos.add(mFollowUserInfo);
				} else if (localName.equals(Node.postHeadList.toString())) {
					// The list is attached only when postHeadList closes, so a second postHeadList
					// replaces the first.
					mFollowHome.setFollowUserInfos(mFollowUserInfos);
				}

			} catch (Exception e) {
				e.printStackTrace();
				SLogger.v(TAG, "endElement:" + e.getMessage());
			}
		}
	}

	/**
	 * Constant names must equal the element and attribute names exactly, because toString of a
	 * constant returns its name.
	 */
	public enum Node {
		followHome, location, postHeadList, cardXml, card, postTime
	}

	@Override
	protected XMLHandler getHandler() {
		return new FollowWelrerenHandler();
	}
}
