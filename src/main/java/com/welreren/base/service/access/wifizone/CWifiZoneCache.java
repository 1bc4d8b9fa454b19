/*
 * XML file cache for Wi-Fi zone data, built on XmlFileCache and constructed with a card value.
 * Each read or write first sets mSubFilePath to "zone" plus a path and then calls the base readXml
 * or writeXml. getSubFilePath returns the last path that was set, so that path is state shared by
 * every call on the instance. Each reader passes a parser for its expected type and casts the
 * result.
 */
package com.welreren.base.service.access.wifizone;

import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseZoneDetailInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseZoneHomeInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseZoneInfo;
import com.welreren.base.service.access.storage.cache.XmlFileCache;

import java.util.List;

public class CWifiZoneCache extends XmlFileCache {

	private String mRoot = "zone";
	/**
	 * Set right before each base call; it stays null until the first read or write.
	 */
	private String mSubFilePath;

	public CWifiZoneCache(String card) {
		super( card );
	}

	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}
	
	public boolean writeZoneHistory( String xmlContent ) {

		// The history file always lives at the fixed path "zone/zone_list.xml", and the second
		// argument to writeXml is true.
		mSubFilePath = mRoot + "/zone_list.xml";
		return writeXml(xmlContent, true );
	}
	
	public List<DataZoneInfo> readZoneHistory() {

		mSubFilePath = mRoot + "/zone_list.xml";
		return (List<DataZoneInfo>)readXml( new XmlParseZoneInfo() );
	}

	public boolean writeXml( String filePath, String xmlContent ) {
		// The path is appended with no separator, so callers pass a leading slash: "/a.xml" gives
		// "zone/a.xml", but "a.xml" would give "zonea.xml".
		mSubFilePath = mRoot + filePath;
		return writeXml( xmlContent, true );
	}

	public DataZoneHomeInfo readZoneHome( String filePath ) {
		mSubFilePath = mRoot + filePath;
		return (DataZoneHomeInfo)super.readXml( new XmlParseZoneHomeInfo() );
	}

	public DataZoneDetailInfo readZoneDetail( String filePath ) {
		mSubFilePath = mRoot + filePath;
		return (DataZoneDetailInfo)super.readXml( new XmlParseZoneDetailInfo() );
	}

	public DataShareInfo readShareInfo( String filePath ) {
		mSubFilePath = mRoot + filePath;
		return (DataShareInfo)super.readXml( new XmlParseShareInfo() );
	}
	
}
