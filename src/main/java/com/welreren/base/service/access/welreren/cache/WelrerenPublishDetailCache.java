/*
 * Caches one publish detail as XML at "publishdetail/<name>/detail.xml" in the user's cache, reads
 * it back through XmlParsePublishDetail, and deletes that name's folder. The save and read methods
 * both set mSubFilePath first, so getSubFilePath points writeXml and readXml at that one file.
 */
package com.welreren.base.service.access.welreren.cache;

import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishDetail;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.cache.XmlFileCache;
import com.welreren.base.service.access.storage.utils.StorageUtils;

import java.io.File;

import org.belroto.android.SLogger;

public class WelrerenPublishDetailCache extends XmlFileCache {

	private String mRoot = "publishdetail/";
	private String mSubFilePath;
	private DataPublishDetail mDetail;
	private final String PUBLISH_DETAIL = "detail";
	private String mSelfCard;
	private String mName;

	public WelrerenPublishDetailCache(String selfCard,String name) {
		super(selfCard);
		mSelfCard = selfCard;
		mName = name;
	}

	/**
	 * 当前存取的文件在子目录里面的相对路径, 由每次存取前设置
	 */
	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}

	public boolean saveKeywordDetailDetail(String content ) {
		// With name "abc" the path is "publishdetail/abc/detail.xml"; mRoot already ends with "/".
		String format = mRoot + mName + "/%s.xml";
		mSubFilePath = String.format(format, PUBLISH_DETAIL);
		return super.writeXml(content, true);
	}

	public DataPublishDetail readPublishDetail() {
		String format = mRoot + mName + "/%s.xml";
		mSubFilePath = String.format(format, PUBLISH_DETAIL);
		return (DataPublishDetail) readXml(new XmlParsePublishDetail());
	}
	
	public void delete() {
		String userPath = StorageUtils.getExternalCacheDir(CApplication.getContext()) + "/Welreren//local/" + mSelfCard
				+ "/"+mRoot + mName;
		SLogger.v(TAG, userPath);
		File com = new File(userPath);
		deleteFile(com);
	}

}
