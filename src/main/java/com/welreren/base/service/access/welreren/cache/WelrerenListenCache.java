/*
 * Stores the listen history for each followed user as XML under listendetail/. listen_list holds
 * the follow list, and each follow has a file named by its follow id. readListen loads the list,
 * and getDataListen reads each home file, skipping missing ones. readHead issues one user-info
 * lookup per follow user info. Its listener stores the returned card info, advances mHeadPosition
 * and calls readHead again. Once every head of a home is handled, the home is appended and the
 * walk moves to the next list entry. readListen returns mHomes as soon as readListenHome returns.
 */
package com.welreren.base.service.access.welreren.cache;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseListenBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.cache.XmlFileCache;
import com.welreren.base.service.access.storage.utils.StorageUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;

public class WelrerenListenCache extends XmlFileCache {
	/**
	 * No trailing slash here, so the path builders insert "/" between the root and the file name.
	 */
	private String mRoot = "listendetail";
	private String mSubFilePath;

	private List<DataFollowHome> mHomes;
	private List<DataListenBase> mBases;
	private final String PUBLISH_LIST_NAME = "listen_list";

	private String mSelfCard;

	private int mBasePosition = 0;
	private int mHeadPosition;
	private DataFollowHome mHome;
	private String mCardXml;

	public WelrerenListenCache(String selfCard) {
		super(selfCard);
		mSelfCard = selfCard;
	}

	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}

	/**
	 * save followbase url
	 */
	public boolean saveListenHomeUrl(String listenBase, String xml) {
		// Example: listenBase "f7" gives listendetail/f7.xml. readListenHome later reads the name
		// returned by getFollowId, so a saved home is only found when the two names match.
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, listenBase);
		return super.writeXml(xml, true);
	}

	/**
	 * get all listen data from local
	 */
	public List<DataFollowHome> readListen() {

		mHomes = new ArrayList<DataFollowHome>();
		// Reset before the list is read, so each call starts from the first entry.
		mBasePosition = 0;

		mBases = readListenHomeList();

		// A null or empty list returns the empty result straight away.
		if (mBases == null || mBases.size() <= 0)
			return mHomes;

		readListenHome();

		if (mHomes.size() > 0) {
			return mHomes;
		}

		return mHomes;
	}

	private void readListenHome() {
		// Past the last entry nothing happens, and the walk simply unwinds.
		if (mBasePosition < mBases.size()) {
			// Head index restarts at zero for every home, while mBasePosition is reset by
			// readListen at the start of each walk.
			mHeadPosition = 0;
			getDataListen();
		}
	}

	private void getDataListen() {
		DataListenBase listenBase = mBases.get(mBasePosition);
		// Reads the file named by this entry's follow id.
		mHome = readListenHome(listenBase);
		if (mHome != null) {
			mHome.setListenBase(listenBase);

			readHead();
		} else {
			// A missing home file is skipped by advancing and recursing directly, without any
			// lookup.
			mBasePosition++;
			readListenHome();
		}
	}

	private void readHead() {
		// Example: a home with 2 follow user infos issues lookups at heads 0 and 1. At head 2 the
		// home is appended.
		if (mHeadPosition < mHome.getFollowUserInfos().size()) {
			DataFollowUserInfo followUserInfo = mHome.getFollowUserInfos().get(
					mHeadPosition);
			CContactsHttpUtil.getUserInfo(followUserInfo.getCardXmlInfo()
					.getCard(),
					followUserInfo.getCardXmlInfo().getCardXmlUrl(), 3, "",
					cardXmlListener);
		} else {
			// A home is appended only after all its heads are handled, whether or not their
			// lookups succeeded.
			mHomes.add(mHome);
			mBasePosition++;
			readListenHome();
		}
	}

	/**
	 * 从listendetail文件夹中读取列表文件的内容
	 */
	private List<DataListenBase> readListenHomeList() {

		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, PUBLISH_LIST_NAME);

		return (List<DataListenBase>) readXml(new XmlParseListenBase());
	}

	/**
	 * 获取某一个关注者的关注历史数据
	 */
	private synchronized DataFollowHome readListenHome(DataListenBase listenBase) {
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, listenBase.getFollowId());
		return (DataFollowHome) readXml(new XmlParseFollowHome());
	}

	private HttpLogicBase.HttpLogicBaseListener cardXmlListener = new HttpLogicBase.HttpLogicBaseListener() {

		@Override
		public void onFinish(boolean isSuccessed, Object... obj) {
			if (isSuccessed) {
				DataCardXmlInfo info = (DataCardXmlInfo) obj[0];
				// mHeadPosition still indexes the head this lookup was issued for, because it is
				// incremented afterwards.
				DataFollowUserInfo followUserInfo = mHome.getFollowUserInfos()
						.get(mHeadPosition);
				followUserInfo.setDataCardXmlInfo(info);
			}

			// Advances even on failure. A failed lookup leaves that head's card info unchanged.
			mHeadPosition++;
			readHead();
		}
	};

	public void delete() {
		// Deletes the whole listendetail folder for this self card, including the list file and
		// every home file.
		String path = StorageUtils.getExternalCacheDir(
				CApplication.getContext())
				+ "/Welreren//local/" + mSelfCard + "/" + mRoot;
		SLogger.e(TAG, path);
		File home = new File(path);
		deleteFile(home);
	}
}
