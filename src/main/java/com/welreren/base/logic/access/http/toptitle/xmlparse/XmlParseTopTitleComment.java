/*
 * Builds a list of DataTopTitleComment from a SAX stream of comments. A comment start tag creates
 * a new entity and sets its time from the first attribute. The commentId, userXml, ding and
 * content end tags copy the mBuilder text into that entity. The closing comment tag appends the
 * entity to the result list. The child elements must therefore be nested inside a comment element.
 */
package com.welreren.base.logic.access.http.toptitle.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.toptitle.xmldata.DataTopTitleComment;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能:论坛topTitleComment List解析对象
 */
public class XmlParseTopTitleComment extends XmlParseBase{
	
	/**
	 * 功能:节点名称枚举
	 */
	public enum Node{
		/**
		 * These names are matched against the local names of the XML elements through toString().
		 */
		comment, createTime, commentId, userXml, ding, content, status
	}
	
	@Override
	protected XMLHandler getHandler() {
		return new TopTitleCommentHandler();
	}
	
	/**
	 * 功能:topTitleComment解析具体实现
	 */
	protected class TopTitleCommentHandler extends XMLHandler{
		private final String TAG = TopTitleCommentHandler.class.getName();
		
		private DataTopTitleComment mTopTitleComment;
		
		private List<DataTopTitleComment> mDataTopTitleComments = new ArrayList<DataTopTitleComment>();

		public TopTitleCommentHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			
			if(localName.equals(Node.comment.toString())){
				mTopTitleComment = new DataTopTitleComment();
				// The time comes from the first attribute by position, and every ".0" is removed,
				// so "08:15:00.0" becomes "08:15:00".
				String time = attributes.getValue(0);
				if(time.contains(".0")){
					time = time.replace(".0", "");
				}
				mTopTitleComment.setTime(time);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			
			if(localName.equals(Node.comment.toString())){
				// Comments join the list only when they close, in the order they appear in the
				// document.
				mDataTopTitleComments.add(mTopTitleComment);
			}else if(localName.equals(Node.commentId.toString())){
				mTopTitleComment.setCommentId(mBuilder.toString());
			}else if(localName.equals(Node.userXml.toString())){
				mTopTitleComment.setUserXml(mBuilder.toString());
			}else if(localName.equals(Node.ding.toString())){
				// Empty ding text gives a count of 0. Any other text is handed to parseInt
				// unchanged, so it must be a plain integer.
				if(mBuilder.toString().length() > 0){
					mTopTitleComment.setCount(Integer.parseInt(mBuilder.toString()));
				}else{
					mTopTitleComment.setCount(0);
				}
			}else if(localName.equals(Node.content.toString())){
				mTopTitleComment.setContent(mBuilder.toString());
			}
		}

		@Override
		public List<DataTopTitleComment> getResult() {
			// Holds one entity for each comment element that has closed.
			return mDataTopTitleComments;
		}
	}

}
