/*
 * Contract for reading a stored file and turning it into an object through a given XML parser.
 */
package com.welreren.base.service.access.storage.cache;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;

import java.io.IOException;

public interface ICacheReadParser {

	/**
	 * 读取并解析文件
	 * */
	Object readParse(String filePath, XmlParseBase xmlParse) throws IOException;
}
