/*
 * Parses a keyword lookup response into DataListenBase entries, one for each relKeyword element.
 * Each entry takes its keyword, follow home URL and post count. The list is a field of the parser
 * and is replaced by every handler constructed. The end callback has no try block, so a
 * non-numeric postCount throws NumberFormatException out of endElement. A child element before the
 * first relKeyword also throws, a NullPointerException on the unset entry.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 通过关键字查询关注XML解析
 * 
 * 
 */
public class XmlParseListenFromKeyword extends XmlParseBase {

	private List<DataListenBase> mBases;
	private DataListenBase mBase;

	private class FollowWelrerenHandler extends XMLHandler {

		public FollowWelrerenHandler() {
			// Resetting here gives each parse handler a new list, and earlier results stay with
			// their previous list reference.
			mBases = new ArrayList<DataListenBase>();
		}

		@Override
		public List<DataListenBase> getResult() {
			return mBases;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);

			if (localName.equals(Node.relKeyword.toString())) {
				mBase = new DataListenBase();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			if (localName.equals(Node.keyword.toString())) {
				mBase.setKeyword(mBuilder.toString());
			} else if (localName.equals(Node.followHome.toString())) {
				mBase.setFollowHomeUrl(mBuilder.toString());
			} else if (localName.equals(Node.postCount.toString())) {
				mBase.setPostCount(Integer.parseInt(mBuilder.toString()));
			} else if (localName.equals(Node.relKeyword.toString())) {
				// Appended at the closing tag, so entries keep document order.
				mBases.add(mBase);
			}

		}
	}

	public enum Node {
		/**
		 * relKeywordList is declared but not matched.
		 */
		relKeywordList, relKeyword, keyword, followHome, postCount
	}

	@Override
	protected XMLHandler getHandler() {
		return new FollowWelrerenHandler();
	}
}
