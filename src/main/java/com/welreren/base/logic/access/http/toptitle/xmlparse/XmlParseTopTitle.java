/*
 * Turns a SAX stream of news entries into a list of DataTopTitle. Each newsurl start tag creates a
 * fresh entity and takes its time from the tag's first attribute. The end tags of its children
 * copy the accumulated mBuilder text into that entity. The closing newsurl tag appends the entity
 * to the list that getResult returns. The child elements must appear inside a newsurl element,
 * because they write into the entity it created.
 */
package com.welreren.base.logic.access.http.toptitle.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.toptitle.xmldata.DataTopTitle;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 功能:论坛topTitle List解析对象
 */
public class XmlParseTopTitle extends XmlParseBase{

	/**
	 * 功能:节点名称枚举
	 */
	public enum Node{
		/**
		 * The constant names must match the XML local names exactly, because they are compared
		 * through toString().
		 */
		newsurl, createTime, title, 
		htmlUrl, homePhoto, fromName,
		commentCount, newsId
	}
	
	@Override
	protected XMLHandler getHandler() {
		return new TopTitleHandler();
	}

	/**
	 * 功能:topTitle解析具体实现
	 */
	protected class TopTitleHandler extends XMLHandler{
		private final String TAG = TopTitleHandler.class.getName();
		
		private DataTopTitle mTopTitle;
		
		private List<DataTopTitle> mDataTopTitles = new ArrayList<DataTopTitle>();

		public TopTitleHandler() {
			super();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			
			if(localName.equals(Node.newsurl.toString())){
				mTopTitle = new DataTopTitle();
				// The time is taken by attribute position, not by attribute name. Every ".0"
				// substring is removed, so "10:20:30.0" becomes "10:20:30".
				String time = attributes.getValue(0);
				if(time.contains(".0")){
					time = time.replace(".0", "");
				}
				mTopTitle.setTime(time);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			
			if(localName.equals(Node.newsurl.toString())){
					// An entity is added only when its newsurl element closes. The list therefore
					// holds finished entries in document order.
					mDataTopTitles.add(mTopTitle);
			}else if(localName.equals(Node.title.toString())){
				// Each child element copies the mBuilder text as it stands when that element
				// closes.
				mTopTitle.setTitle(mBuilder.toString());
			}else if(localName.equals(Node.htmlUrl.toString())){
				mTopTitle.setUrl(mBuilder.toString());
			}else if(localName.equals(Node.homePhoto.toString())){
				mTopTitle.setPhotoUrl(mBuilder.toString());
			}else if(localName.equals(Node.fromName.toString())){
				mTopTitle.setFromName(mBuilder.toString());
			}else if(localName.equals(Node.commentCount.toString())){
				// An empty commentCount is skipped, but a non-numeric one is not guarded, and
				// parseInt throws NumberFormatException.
				String count = mBuilder.toString().trim();
				if(count.length() > 0){
					mTopTitle.setCommentCount(Integer.parseInt(count));
				}
			}else if(localName.equals(Node.newsId.toString())){
				mTopTitle.setNewsId(mBuilder.toString());
			}
		}

		@Override
		public List<DataTopTitle> getResult() {
			// Returns the handler's own list, which holds one entry for each closed newsurl
			// element.
			return mDataTopTitles;
		}
	}
	
}
