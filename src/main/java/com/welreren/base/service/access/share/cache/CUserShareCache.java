/*
 * Stores and loads a user's share data as XML files, with one "share" folder per card, on top of
 * XmlFileCache. Each public method first sets mSubFilePath and then calls the inherited writeXml
 * or readXml. Those calls read the path back through getSubFilePath, so the field must be set
 * right before each call. Entry lists live in "share/<card>/entry_list.xml" and share info lives
 * at "share/<card>/<path>".
 */
package com.welreren.base.service.access.share.cache;

import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseShareEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmlparse.XmlParseShareInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.cache.XmlFileCache;
import com.welreren.base.service.access.storage.utils.StorageUtils;

import java.io.File;
import java.util.List;

public class CUserShareCache extends XmlFileCache {
	/**
	 * Top folder for every path built here; for card "42" the entry list path becomes
	 * "share/42/entry_list.xml".
	 */
	private String mRoot = "share";
	/**
	 * Path chosen by the most recent public method; it is read back through getSubFilePath during
	 * the inherited write or read call.
	 */
	private String mSubFilePath;

	public CUserShareCache(String selfCard) {
		super(selfCard);
	}


	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}


	public boolean writeCardShareEntryList(String card, String xmlContent) {
		String format = mRoot + "/%s/entry_list.xml";
		mSubFilePath = String.format(format, card);
		
		return super.writeXml(xmlContent,true);
	}

	public List<DataShareEntry> readCardShareEntryList(String card) {
		String format = mRoot + "/%s/entry_list.xml";
		mSubFilePath = String.format(format, card);
		
		// The parser's result is cast unchecked, and null comes back when readXml produces
		// nothing.
		return (List<DataShareEntry>) super.readXml(new XmlParseShareEntry());
	}
	
	
	public boolean writeCardShareInfo(String card, String path, String xmlContent) {
		
		
		String format = mRoot + "/%s/%s";
		mSubFilePath = String.format(format, card,path);
		
		return super.writeXml(xmlContent,true);
		
	}
	
	
	public DataShareInfo readCardShareInfo(String card, String path) {
		String format = mRoot + "/%s/%s";
		mSubFilePath = String.format(format, card,path);
		
		return (DataShareInfo) readXml(new XmlParseShareInfo());

	}
	
	
	public void deleteCardShareInfo(String card) {
		
		// Unlike the other methods, this builds an absolute directory under the external cache dir
		// that covers the card's whole share folder, and passes it straight to deleteFile instead
		// of going through writeXml or readXml.
		String format = StorageUtils.getExternalCacheDir(CApplication.getContext()) + "/" + getCardRootPath() + "/" + mRoot + "/%s";
		mSubFilePath = String.format(format, card);
		
		File file = new File(mSubFilePath);
		deleteFile(file);

	}
	
}
