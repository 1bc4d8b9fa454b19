/*
 * Reads one post's detail into a single DataPublishDetail that the handler's constructor creates
 * and getResult returns. Only endElement is overridden: on each matching closing tag it copies the
 * element's text into the matching setter, turning counts into ints and the photos text into a
 * list of URLs. postDetail, postId and time are named in Node but have no branch, so those
 * elements leave the record unchanged.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class XmlParsePublishDetail extends XmlParseBase{

	/**
	 * Replaced by a new instance whenever a handler is constructed, so each parse run starts from
	 * an empty record.
	 */
	private DataPublishDetail mDataPublishDetail;

	@Override
	protected XMLHandler getHandler() {
		return new PublishDetailHandler();
	}
	
	public enum Node {
		postDetail, card, cardXml, postId, 
		location, keyword, content, time, replyCount, 
		unreadCount, good, bad, photos,
	}

	private class PublishDetailHandler extends XMLHandler {
		public PublishDetailHandler(){
			mDataPublishDetail = new DataPublishDetail();
		}
		@Override
		public DataPublishDetail getResult() {
			return mDataPublishDetail;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// An exception from any branch, such as non-numeric count text, is printed and
			// skipped, leaving that field unset while later elements are still read.
			try {
				if (localName.equals(Node.cardXml.toString())) {
					mDataPublishDetail.setCardXmlUrl(mBuilder.toString());
				} else if (localName.equals(Node.card.toString())) {
					mDataPublishDetail.setPostCard(mBuilder.toString());
				} else if (localName.equals(Node.location.toString())) {
					mDataPublishDetail.setLocation(mBuilder.toString());
				} else if (localName.equals(Node.keyword.toString())) {
					mDataPublishDetail.setKeyword(mBuilder.toString());
				} else if (localName.equals(Node.content.toString())) {
					mDataPublishDetail.setContent(mBuilder.toString());
				} else if (localName.equals(Node.unreadCount.toString())) {
					String unreadCount = mBuilder.toString();
					// Empty count text is read as 0 so Integer.parseInt does not throw;
					// replyCount, good and bad below follow the same rule.
					if(unreadCount == null || unreadCount.equals("")){
						unreadCount = "0";
					}
					mDataPublishDetail.setUnreadCount(Integer.parseInt(unreadCount));
				} else if (localName.equals(Node.replyCount.toString())) {
					String replyCount = mBuilder.toString();
					if(replyCount == null || replyCount.equals("")){
						replyCount = "0";
					}
					mDataPublishDetail.setReplyCount(Integer.parseInt(replyCount));
				} else if (localName.equals(Node.good.toString())) {
					String good = mBuilder.toString();
					if(good == null || good.equals("")){
						good = "0";
					}
					mDataPublishDetail.setGood(Integer.parseInt(good));
				} else if (localName.equals(Node.bad.toString())) {
					String bad = mBuilder.toString();
					if(bad == null || bad.equals("")){
						bad = "0";
					}
					mDataPublishDetail.setBad(Integer.parseInt(bad));
				} else if (localName.equals(Node.photos.toString())) {
					String photos = mBuilder.toString();
					List<String> photoUrls = new ArrayList<String>();
					// photo urls are each terminated by ';'
					while(photos.length() > 0 && photos.contains(";")){
						String cur = photos.substring(0, photos.indexOf(";"));
						photos = photos.substring(cur.length() + 1, photos.length());
						photoUrls.add(cur.replace(";", ""));
					}
					// Text after the last ';', or the whole text when it has no ';', becomes the
					// final URL.
					if (photos.length() > 0) {
						photoUrls.add(photos);
					}
					mDataPublishDetail.setPhotos(photoUrls);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
