/*
 * Parses the add-follow reply with SAX into a list of DataListenBase entries, one per relKeyword
 * element. startElement resets the record id at each result and starts a fresh entry at each
 * relKeyword. endElement copies the content of child elements into the current entry; when
 * relKeyword closes, it stamps the entry with the record id and appends it. The handler's list is
 * the parse result, so entries from several result elements collect in it.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmlparse;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class XmlParseAddListen extends XmlParseBase {

	@Override
	protected XMLHandler getHandler() {
		return new AddListenHandler();
	}
	
	/**
	 * localName is compared against these constant names, so element names must match them
	 * exactly, including case.
	 */
	public enum Node{
		result,
		recId,
		relKeywordList,
		relKeyword,
		keyword,
		followId,
		createTime,
		followHome,
		postCount
	}

	/**
	 * getHandler creates a new handler each time, so its list and record id do not carry over from
	 * one parse to the next.
	 */
	private class AddListenHandler extends XMLHandler {
		
		private DataListenBase welrerenListenBase;
		
		/**
		 * -1 means no recId has been read for the current result.
		 */
		private long mRecordId = -1;
		
		private List<DataListenBase> welrerenListenBaseList = new ArrayList<DataListenBase>();
		
		@Override
		public List<DataListenBase> getResult(){
			return welrerenListenBaseList;
		}
		
		@Override
        public void startElement(String uri, String localName, String qName,
                Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            if(localName.equals(Node.result.toString())){
            	// Resetting here affects the record id each entry gets. If recId comes first with
            	// 42, every entry after it gets 42; if recId follows the relKeywordList, the
            	// entries before it get -1.
            	mRecordId = -1;
            }else if(localName.equals(Node.relKeyword.toString())){
            	welrerenListenBase = new DataListenBase();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            super.endElement(uri, localName, qName);
            /*
            result.recId
			result.relKeywordList.relKeyword.keyword
			result.relKeywordList.relKeyword.followId
			result.relKeywordList.relKeyword.createTime
			result.relKeywordList.relKeyword.followHome
			result.relKeywordList.relKeyword.postCount
             */
            try{
            	// Each closing tag is handled inside one try. A bad number, such as postCount
            	// "abc", is printed and skipped, and the entry is still added later with postCount
            	// unset.
            	if(localName.equals(Node.recId.toString())){
                	mRecordId = Long.parseLong(mBuilder.toString());
                }else if(localName.equals(Node.keyword.toString())){
                	welrerenListenBase.setKeyword(mBuilder.toString());
                }else if(localName.equals(Node.followId.toString())){
                	welrerenListenBase.setFollowId(mBuilder.toString());
                }else if(localName.equals(Node.createTime.toString())){
                	welrerenListenBase.setCreateTime(TimeUtils.timeStringToMilli(mBuilder.toString()));
                }else if(localName.equals(Node.followHome.toString())){
                	welrerenListenBase.setFollowHomeUrl(mBuilder.toString());
                }else if(localName.equals(Node.postCount.toString())){
                	welrerenListenBase.setPostCount(Integer.parseInt(mBuilder.toString()));
                }else if(localName.equals(Node.relKeyword.toString())){
                	// The entry is added only when its relKeyword closes, with the result's recId.
                	welrerenListenBase.setRecordId(mRecordId);
                	welrerenListenBaseList.add(welrerenListenBase);
                }
            }catch(Exception e){
            	e.printStackTrace();
            }

        } 
	}

}
