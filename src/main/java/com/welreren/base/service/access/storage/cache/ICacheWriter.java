/*
 * Contract for writing XML text to storage at a given path.
 */
package com.welreren.base.service.access.storage.cache;

public interface ICacheWriter {

	/**
	 * 写入到存储介质
	 * */
	boolean write(String filePath, String xmlContent,boolean delete);
}
