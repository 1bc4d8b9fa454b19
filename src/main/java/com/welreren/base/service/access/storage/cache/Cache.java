/*
 * Writes and reads cache files under the app's external cache directory, with each path given
 * relative to it. write needs mounted external storage, creates any missing parent folders and
 * replaces the file's contents. readParse hands the file's stream to the given XML parser and
 * returns what that parser builds.
 */
package com.welreren.base.service.access.storage.cache;

import android.os.Environment;

import com.welreren.base.logic.access.http.base.xmlparse.XmlParseBase;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.belroto.android.SLogger;

/**
 * 缓存文件读写
 * */
public class Cache implements ICacheWriter, ICacheReadParser {
	
	protected final static String TAG = Cache.class.getName();

	/**
	 * 写入到缓存
	 * */
	@Override
	public synchronized boolean write(String filePath, String xmlContent,boolean delete) {
		// Without mounted storage the write is skipped and false is returned.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return false;
		}

		File file = new File(StorageUtils.getExternalCacheDir(CApplication.getContext()) + "/" + filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}

		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening without append mode truncates the file, so old content is replaced rather
			// than extended.
			FileOutputStream fs = new FileOutputStream(file);
			// getBytes encodes with the platform default charset.
			fs.write(xmlContent.getBytes());
			fs.close();
		} catch (IOException e) {
			SLogger.e(TAG, e.getStackTrace().toString());
		}

		return true;
	}

	
	/**
	 * 从缓存得到
	 * */
	@Override
	public Object readParse(String filePath, XmlParseBase xmlParse) throws FileNotFoundException {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Unlike write, an unmounted disk is reported here by an exception rather than by a
			// return value.
			throw new FileNotFoundException("disk mount error");
		} 
		filePath = StorageUtils.getExternalCacheDir(CApplication.getContext()) + "/" + filePath;
		File file = new File(filePath);
		if (file.exists()) {
			return xmlParse.parse(new FileInputStream(file));
		}

		SLogger.w(TAG, "file is not exist--" + filePath);
		
		// A missing file gives null rather than an exception.
		return null;
	}
}
