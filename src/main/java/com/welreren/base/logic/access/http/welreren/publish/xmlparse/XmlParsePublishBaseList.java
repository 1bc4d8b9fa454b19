/*
 * Builds a list of post summaries from SAX events. getHandler supplies a handler whose constructor
 * starts a fresh list. startElement opens a new DataPublishBase at each post element, and
 * endElement copies the text of each closing child element into it. When a post closes it is
 * appended and the current record is cleared. A card read while no post is open is kept in mCard
 * for later posts that lack their own card, and getResult returns the list built so far.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParsePublishBaseList extends XmlParseBase{
	
	
	@Override
	protected XMLHandler getHandler() {
		return new BaseWelrerenHandler();
	}

	private final String TAG = XmlParsePublishBaseList.class.getName();
	/**
	 * Filled in document order, one entry per closed post element; replaced whenever a handler is
	 * constructed.
	 */
	private List<DataPublishBase> mPublishBaseList;
	/**
	 * Post currently being built; null before the first post and between posts, which is how a
	 * closing card element is assigned to a post or to mCard.
	 */
	private DataPublishBase mPublishBase;
	/**
	 * Last card text read while no post was open; a new handler does not reset it, so a value can
	 * carry over into a later parse run on the same instance.
	 */
	public String mCard;

	public enum Node {
		postList, post, card, status, postTime, recId, postId, postHome, postDetail,
	}

	private class BaseWelrerenHandler extends XMLHandler {
		
		public BaseWelrerenHandler(){
			mPublishBaseList = new ArrayList<DataPublishBase>();
		}
		@Override
		public List<DataPublishBase> getResult() {
			return mPublishBaseList;
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals(Node.post.toString())){
				mPublishBase = new DataPublishBase();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Every branch runs inside this one try, so a value that fails to convert, such as
			// non-numeric recId text, is printed and only that field stays unset; parsing goes on
			// with the next event.
			try {
				if (localName.equals(Node.card.toString())) {
					// A card inside a post belongs to that post; one outside any post is stored as
					// the default card used when a post closes.
					if (mPublishBase != null) {
						mPublishBase.setPostCard(mBuilder.toString());
					} else {
						mCard = mBuilder.toString();
					}
					
				} else if (localName.equals(Node.postTime.toString())) {
					mPublishBase.setPostTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
				} else if (localName.equals(Node.postId.toString())) {
					mPublishBase.setPostId(mBuilder.toString());
				} else if (localName.equals(Node.recId.toString())) {
					mPublishBase.setRecordId(Long.parseLong(mBuilder.toString()));
				} else if (localName.equals(Node.postHome.toString())) {
					mPublishBase.setPostHomeUrl(mBuilder.toString());
				} else if (localName.equals(Node.postDetail.toString())) {
					mPublishBase.setPostDetailUrl(mBuilder.toString());
				} else if (localName.equals(Node.post.toString())) {
					// A card set inside the post itself is kept; only a missing one takes the last
					// card seen outside a post.
					if(mPublishBase.getPostCard() == null){
						mPublishBase.setPostCard(mCard);
					}
					mPublishBaseList.add(mPublishBase);
					mPublishBase = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
