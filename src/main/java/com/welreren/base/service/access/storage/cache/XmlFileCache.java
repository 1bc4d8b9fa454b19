/*
 * Base for XML caches whose file path is chosen by a subclass. writeXml and readXml join
 * mRootCardPath with getSubFilePath and pass the result to the inherited write and readParse.
 */
package com.welreren.base.service.access.storage.cache;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;

import java.io.IOException;

public abstract class XmlFileCache extends FileCache {

	public XmlFileCache(String selfCard) {
		super(selfCard);
	}

	protected abstract String getSubFilePath();

	public boolean writeXml(String xmlContent, boolean delete) {
		String filePath = mRootCardPath + "/" + getSubFilePath();
		return write(filePath, xmlContent, delete);
	}

	public Object readXml(XmlParseBase parseBase) {
		Object object = null;
		String filePath = mRootCardPath + "/" + getSubFilePath();
		try {
			object = super.readParse(filePath, parseBase);
		} catch (IOException e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}
}
