/*
 * Stores and reloads keyword-browsing posts as XML files under listens/<keyword>/. A list file
 * named detail_list holds the post list, and each post id has its own detail file. readKeywordInfo
 * reads the list and walks it one entry at a time. For each entry, getKeywordHome reads the detail
 * file, copies the post card from the list entry and issues a user-info lookup. The listener
 * attaches the card info and list entry, appends the detail, advances mBasePosition and calls
 * getKeywordHome again. Every read and write goes through the shared mSubFilePath, so each one
 * sets it just before calling the base class.
 */
package com.welreren.base.service.access.welreren.cache;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishBaseList;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishDetail;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.cache.XmlFileCache;
import com.welreren.base.service.access.storage.utils.StorageUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.prilarex.utils.threading.VThreadSyncLock;

public class WelrerenKeywordDetailCache extends XmlFileCache {
	/**
	 * Ends in a slash, so it joins mKeyword directly, and the keyword gets its own subfolder.
	 */
	private String mRoot = "listens/";
	/**
	 * The relative path for the next base-class read or write. Every save and read method
	 * overwrites it first, so operations on one instance depend on this order.
	 */
	private String mSubFilePath;

	private final String NEARBY_BASE = "detail_list";

	private List<DataPublishDetail> mDetails;
	private List<DataPublishBase> mBases;

	private String mSelfCard;
	private String mKeyword;

	private int mBasePosition = 0;
	private DataPublishDetail mDetail;
	private VThreadSyncLock mLock;

	public WelrerenKeywordDetailCache(String selfCard, String keyword) {
		super(selfCard);
		mSelfCard = selfCard;
		mKeyword = keyword;
	}

	@Override
	protected String getSubFilePath() {
		// Returns whatever path the most recent save or read method chose.
		return mSubFilePath;
	}

	/**
	 * 保存随便看时候，关键词的详情列表
	 */
	public boolean saveKeywordDetailBase(String xml) {
		// Example: keyword "tea" gives "listens/tea/%s.xml", which is formatted to
		// "listens/tea/detail_list.xml".
		String filePathName = mRoot + mKeyword +"/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_BASE);
		return super.writeXml(xml, true);
	}

	/**
	 * 保存随便看中单个关键词的信息
	 */
	public boolean saveKeywordDetailDetail(String postId, String xml) {
		String filePathName =  mRoot + mKeyword +"/" + "%s.xml";
		// Example: postId "p1" gives listens/tea/p1.xml, the same name that readKeywordHome reads
		// back during the walk.
		mSubFilePath = String.format(filePathName, postId);
		return super.writeXml(xml, true);
	}

	/**
	 * 读取随便看的发布信息
	 */
	public DataPublishDetail readKeywordDetailDetail(String postId) {
		String filePathName =  mRoot + mKeyword +"/" + "%s.xml";
		mSubFilePath = String.format(filePathName, postId);
		return (DataPublishDetail) super
				.readXml(new XmlParsePublishDetail());
	}

	/**
	 * 读取随便看的所有信息
	 */
	public List<DataPublishDetail> readKeywordInfo() {
		// Results are gathered by walking mBases one entry at a time through cardXmlListener; the
		// caller waits until the walk has passed the last entry.
		mBases = readKeywordBase();
		mDetails = new ArrayList<DataPublishDetail>();

		// A null or empty list returns the fresh empty list without creating a lock or starting a
		// walk.
		if (mBases == null || mBases.size() <= 0)
			return mDetails;

		// Each call walks mBases from the first entry.
		mBasePosition = 0;
		// A new lock for each call. getKeywordHome calls completeSync on it once the position
		// passes the end.
		mLock = new VThreadSyncLock();
		getKeywordHome();
		mLock.beginSync();
		return mDetails;
	}

	private void getKeywordHome() {
		// Example: with 3 bases, positions 0, 1 and 2 read detail files, and position 3 reaches
		// completeSync.
		if ((mBasePosition) < mBases.size()) {
			mDetail = readKeywordHome(mBases.get(mBasePosition).getPostId());
			if (mDetail != null) {
				// The post card comes from the list entry rather than the detail file. It is then
				// used as the lookup key.
				mDetail.setPostCard(mBases.get(mBasePosition).getPostCard());
				CContactsHttpUtil.getUserInfo(mDetail.getPostCard(),
						mDetail.getCardXmlUrl(), 3, "", cardXmlListener);
			} else {
				// A missing detail file goes through the listener as a failure. It is not added,
				// but the position still advances.
				cardXmlListener.onFinish(false, new HttpLogicResult(4));
			}
		} else {
			mLock.completeSync();
		}
	}

	/**
	 * 从关键词文件夹中读取详情列表的内容
	 */
	private List<DataPublishBase> readKeywordBase() {

		String filePathName =  mRoot + mKeyword +"/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_BASE);

		return (List<DataPublishBase>) readXml(new XmlParsePublishBaseList());
	}

	private synchronized DataPublishDetail readKeywordHome(String postId) {
		String filePathName =  mRoot + mKeyword +"/" + "%s.xml";
		mSubFilePath = String.format(filePathName, postId);
		return (DataPublishDetail) readXml(new XmlParsePublishDetail());
	}

	private HttpLogicBase.HttpLogicBaseListener cardXmlListener = new HttpLogicBase.HttpLogicBaseListener() {

		@Override
		public void onFinish(boolean isSuccessed, Object... obj) {
			if (isSuccessed) {
				DataCardXmlInfo info = (DataCardXmlInfo) obj[0];
				mDetail.setCardXmlInfo(info);
				// mBasePosition still indexes the entry this detail came from, because it is only
				// incremented afterwards.
				mDetail.setPublishBase(mBases.get(mBasePosition));
				mDetails.add(mDetail);
			}
			// Advances on success and on failure alike, so a failed lookup drops that entry and
			// the walk continues.
			mBasePosition++;

			getKeywordHome();
		}
	};

	public void delete() {
		// Removes the whole keyword folder: external cache dir + "/Welreren//local/" + selfCard +
		// "/listens/" + keyword.
		String path = StorageUtils.getExternalCacheDir(
				CApplication.getContext()).toString()
				+ "/Welreren//local/" + mSelfCard + "/" + mRoot+ mKeyword ;
		SLogger.v(TAG, path);
		File home = new File(path);
		deleteFile(home);
	}
}
