/*
 * Fills one DataShareInfo from a share-page response. Plain text fields are copied at element end
 * and times go through TimeUtils. Comments are collected between the commentList start and end
 * tags, the photos text is cut into URLs, and the good text is cut into card and name pairs.
 * Comment handling follows a set order: commentList start creates the list, comment start creates
 * a comment only when a list exists, the child elements fill that comment, comment end appends it,
 * and commentList end installs the list on the result.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataGood;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * @description:Share页面所解析的xml的工具类
 */
public class XmlParseShareInfo extends XmlParseBase {

	public enum Node {
		shareId, // key值
		card, // 发布人卡号
		cardXml, // 发布人xml
		time, // 分享时间
		text, // 分享文字内容
		photos, // 相册 多个以;分隔
		good, // 点赞，多个以;分隔 存储的为卡号和名字
		comment, // 评论
		commentList;
	}

	public enum NodeCommentAttribute { 
		commentContent, 
		commentTime, 
		fromCard, // 评论人卡号
		fromNick, //  评论人昵称
		toCard, // 被评论人卡号
		toNick; // 被评论人的昵称
	}

	private class ShareInfoHandler extends XMLHandler {

		private String TAG = ShareInfoHandler.class.getName();

		private DataComment mComment;
		
		private DataShareInfo mShareInfo;
		
		private List<DataComment> mCommentList;

		/**
		 * Empty comment and good lists are set first, so a response without those elements still
		 * yields empty lists.
		 */
		public ShareInfoHandler() {
			mShareInfo = new DataShareInfo();
			mShareInfo.setComments(new ArrayList<DataComment>());
			mShareInfo.setGoods(new ArrayList<DataGood>());
		}

		@Override
		public DataShareInfo getResult() {
			return mShareInfo;
		}

		/**
		 * Returns the index just past the first ';', or the length when there is none:
		 * "a.jpg;b.png" gives 6 and "b.png" gives 5. Cutting at that index takes the ';' along
		 * with the URL, so the rest starts at the next URL.
		 */
		private int photoEnd(String photos) {
			int end = photos.indexOf(';');
			return end < 0 ? photos.length() : end + 1;
		}

		@Override
		public void startElement(
				String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (localName.equals(Node.commentList.toString())) {
				mCommentList = new ArrayList<DataComment>();
			} else if (localName.equals(Node.comment.toString())) {
				if (mCommentList != null) {
					mComment = new DataComment();
				}
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// These fields go to the comment started by the latest comment element, so they must
			// appear inside one.
			if (localName.equals(NodeCommentAttribute.fromCard.toString())) {
				mComment.setFromCard(mBuilder.toString());
			} else if (localName.equals(NodeCommentAttribute.fromNick.toString())) {
				mComment.setFromName(mBuilder.toString());
			} else if (localName.equals(NodeCommentAttribute.toCard.toString())) {
				mComment.setToCard(mBuilder.toString());
			} else if (localName.equals(NodeCommentAttribute.toNick.toString())) {
				mComment.setToName(mBuilder.toString());
			} else if (localName.equals(NodeCommentAttribute.commentTime.toString())) {
				mComment.setCommentTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
			} else if (localName.equals(NodeCommentAttribute.commentContent.toString())) {
				mComment.setCommentContent(mBuilder.toString());
			} else if (localName.equals(Node.comment.toString())) {
				// A comment is appended once, at its end tag, after its fields have been filled.
				if (mComment != null) {
					mCommentList.add(mComment);
				}
			} else if (localName.equals(Node.commentList.toString())) {
				// Only a list opened by commentList replaces the initial empty one.
				if (mCommentList != null) {
					mShareInfo.setComments(mCommentList);
				}
			} else if (localName.equals(Node.card.toString())) {
				mShareInfo.setCard(mBuilder.toString());
			} else if (localName.equals(Node.cardXml.toString())) {
				mShareInfo.setCardXmlUrl(mBuilder.toString());
			} else if (localName.equals(Node.shareId.toString())) {
				mShareInfo.setShareId(mBuilder.toString());
			} else if (localName.equals(Node.time.toString())) {
				mShareInfo.setTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
			} else if (localName.equals(Node.text.toString())) {
				mShareInfo.setText(mBuilder.toString());
			} else if (localName.equals(Node.photos.toString())) {
				String photos = mBuilder.toString();
				// While a jpg, png, gif or jpeg remains, each URL is cut at the first ';' (or the
				// end of the string). For example, "a.jpg;b.png;" gives [a.jpg, b.png].
				List<String> urls = new ArrayList<String>();
				if (photos != null) {
					int count = 0;
					// The loop ends only through break, when the remaining text holds none of jpg,
					// png, gif or jpeg anywhere, and every branch cuts the same way. For example,
					// "a.jpg;notes" gives [a.jpg] and "notes" is dropped.
					while (count >= 0) {
						if (photos.contains("jpg")) {
							String url = photos.substring(0, photoEnd(photos));
							photos = photos.substring(url.length(), photos.length());
							// Removes the ';' that the cut carried, leaving the bare URL.
							if (url.contains(";")) {
								url = url.replace(";", "");
							}
							urls.add(url);
						} else if (photos.contains("png")) {
							String url = photos.substring(0, photoEnd(photos));
							photos = photos.substring(url.length(), photos.length());
							if (url.contains(";")) {
								url = url.replace(";", "");
							}
							urls.add(url);
						} else if (photos.contains("gif")) {
							String url = photos.substring(0, photoEnd(photos));
							photos = photos.substring(url.length(), photos.length());
							if (url.contains(";")) {
								url = url.replace(";", "");
							}
							urls.add(url);
						} else if (photos.contains("jpeg")) {
							String url = photos.substring(0, photoEnd(photos));
							photos = photos.substring(url.length(), photos.length());
							if (url.contains(";")) {
								url = url.replace(";", "");
							}
							urls.add(url);
						} else {
							// 如果不包含jpg，png，gif，jpeg等结束符标识则跳出循环
							break;
						}
						count ++;
					}
					mShareInfo.setPhotoUrls(urls);
				}
			} else if (localName.equals(Node.good.toString())) {
				String s = mBuilder.toString();
				List<DataGood> goods = new ArrayList<DataGood>();
				int i =0;
				// Each pass takes the segment up to the first ';', splits it at the first ':' into
				// card and name, and drops segments without ':'. "100:Ann;200:Bob;" gives two
				// goods. Text after the last ';' is ignored, so "100:Ann;200:Bob" gives only
				// 100:Ann, and "1:a:b;" gives card 1 with name a:b.
				while(i>=0){
					if(s.contains(";")){
						String x = s.substring(0, s.indexOf(";")+1);
						x = x.substring(0, s.indexOf(";"));
						// Drops the segment and its ';', so the next pass starts at the following
						// pair.
						s = s.substring(x.length()+1, s.length());
						if(x.contains(":")){
							int colonPos = x.indexOf(":");
							String card = x.substring(0, colonPos);
							String name = x.substring(colonPos+1, x.length());
							DataGood good = new DataGood();
							good.setCard(card);
							good.setName(name);
							goods.add(good);
						}
					}else {
						break;
					}
				}
				// Replaces the initial empty list even when no pair was found.
				mShareInfo.setGoods(goods);
			} 
			else {
				// Other tags, including enclosing ones, are only logged at verbose level.
				SLogger.v(TAG, "unknown:tag " + localName + " value:" + mBuilder.toString());
			}
		}
	}

	@Override
	protected XMLHandler getHandler() {
		return new ShareInfoHandler();
	}
}
