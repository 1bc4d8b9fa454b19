/*
 * Parses a followList response into DataListenBase entries, one for each follow element. The list
 * and the current entry are fields of the parser, not of the handler. Constructing a handler
 * replaces the list, so every getHandler call starts a new result list. The follow start creates
 * an entry, the child elements fill it, and the follow end appends it. Exceptions in endElement
 * are printed and skipped, so one bad value loses only that field.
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
 * 关注基本数据XML解析
 * 
 * 
 */
public class XmlParseListenBase extends XmlParseBase {

	/**
	 * Created by each handler constructor and returned from getResult.
	 */
	private List<DataListenBase> mBases;
	/**
	 * Entry being filled, replaced at each follow start.
	 */
	private DataListenBase mBase;

	private class ListenBaseHandler extends XMLHandler {
		public ListenBaseHandler() {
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

			if (localName.equals(Node.follow.toString())) {
				mBase = new DataListenBase();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			try {
				if (localName.equals(Node.followId.toString())) {
					mBase.setFollowId(mBuilder.toString());
				} else if (localName.equals(Node.recId.toString())) {
					// Here recId is stored directly on the entry, unlike the keyword parsers that
					// hold it until the entry closes.
					mBase.setRecordId(Long.parseLong(mBuilder.toString()));
				} else if (localName.equals(Node.createTime.toString())) {
					// The createTime text is converted with TimeUtils.timeStringToMilli.
					mBase.setCreateTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
				} else if (localName.equals(Node.followHome.toString())) {
					mBase.setFollowHomeUrl(mBuilder.toString());
				} else if (localName.equals(Node.postCount.toString())) {
					final String mNum = mBuilder.toString();
					// Empty text gives a post count of 0 instead of a parse error.
					if(mNum!=null && !"".equals(mNum)){
						String mSafecode = mNum;
						// Double quotes are stripped before parsing, so the text "12" wrapped in
						// quote marks becomes 12.
						if(mSafecode.contains("\"")){
							mSafecode = mNum.replace("\"", "");
						}
						mBase.setPostCount(Integer.parseInt(mSafecode));
					}else{
						mBase.setPostCount(0L);
					}
					
				} else if (localName.equals(Node.historyPostCount.toString())) {
					// No quote stripping is done here, so quoted or empty text throws and is
					// caught, and historyPostCount stays unset.
					mBase.setHistoryPostCount(Integer.parseInt(mBuilder
							.toString()));
				} else if (localName.equals(Node.keyword.toString())) {
					mBase.setKeyword(mBuilder.toString());
				} else if (localName.equals(Node.follow.toString())) {
					// Appended even when every child failed, so the entry may hold only defaults.
					mBases.add(mBase);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public enum Node {
		/**
		 * followList is declared but not matched.
		 */
		followList, follow, followId, recId, createTime, keyword, followHome, postCount, historyPostCount
	}

	@Override
	protected XMLHandler getHandler() {
		return new ListenBaseHandler();
	}
}
