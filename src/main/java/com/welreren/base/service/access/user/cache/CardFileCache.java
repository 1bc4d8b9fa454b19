/*
 * Caches a card's XML as a file at user/<card>.xml. Writes store raw XML content, and reads parse
 * it back into a DataCardXmlInfo. Each call sets mSubFilePath before delegating to the base class,
 * and getSubFilePath returns that path.
 */
package com.welreren.base.service.access.user.cache;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmlparse.XmlParseCardXml;
import com.welreren.base.service.access.storage.cache.XmlFileCache;

public class CardFileCache extends XmlFileCache {

	private String mSubFilePath;
	
	private String mRoot = "user";
	
	public CardFileCache(String card){
		super(card);
	}
	
	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}

	public synchronized boolean writeCardXmlInfo(String card,String xmlContent){
		String format = mRoot + "/%s.xml";
		// Both methods lock this instance, so another call cannot replace this path while this
		// write or read runs.
		mSubFilePath = String.format(format, card);
		return super.writeXml(xmlContent, true);
	}

	public synchronized DataCardXmlInfo readCardXmlInfo(String card){
		String format = mRoot + "/%s.xml";
		mSubFilePath = String.format(format, card);
		return (DataCardXmlInfo)super.readXml(new XmlParseCardXml());
	}
}
