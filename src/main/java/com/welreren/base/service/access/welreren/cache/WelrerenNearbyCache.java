/*
 * Caches nearby data as two fixed XML files under nearby/: nearby_list, parsed into one
 * DataListenBase, and nearby_detail, parsed into one DataFollowHome. readNearby reads both,
 * attaches the base to the home and starts a head walk. readNearbyHome(listenBase) does the same
 * with a base supplied by the caller. readHead issues a user-info lookup for the current follow
 * user info. The listener stores the result, advances mHeadPosition and calls readHead again. Both
 * read methods return mHome, the same object the listener updates.
 */
package com.welreren.base.service.access.welreren.cache;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowUserInfo;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataListenBase;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseFollowHome;
import com.welreren.base.logic.access.http.welreren.listene.xmlparse.XmlParseNearbyBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.cache.XmlFileCache;
import com.welreren.base.service.access.storage.utils.StorageUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.io.File;

import org.belroto.android.SLogger;

public class WelrerenNearbyCache extends XmlFileCache {
	private String mRoot = "nearby";
	private String mSubFilePath;

	/**
	 * Both file names are fixed, so each save replaces the previous list or detail file.
	 */
	private final String NEARBY_BASE = "nearby_list";
	private final String NEARBY_DETAIL = "nearby_detail";

	private DataFollowHome mHome;

	private int mHeadPosition = 0;

	private String mSelfCard;

	public WelrerenNearbyCache(String selfCard) {
		super(selfCard);
		mSelfCard = selfCard;
	}

	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}

	/**
	 * save nearby followbase url
	 */
	public boolean saveNearbyBase(String xml) {
		String filePathName = mRoot + "/" + "%s.xml";
		// Gives "nearby/nearby_list.xml".
		mSubFilePath = String.format(filePathName, NEARBY_BASE);
		return super.writeXml(xml, true);
	}

	/**
	 * save nearby
	 */
	public boolean saveNearbyHomeUrl(String xml) {
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_DETAIL);
		return super.writeXml(xml, true);
	}

	/**
	 * get nearby data from local
	 */
	public DataFollowHome readNearby() {
		DataListenBase listenBase = readNearbyBase();
		// Cleared first, so a missing list file returns null rather than a home left over from an
		// earlier call.
		mHome = null;
		if (listenBase != null) {
			mHome = readNearbyHome();
			// A missing detail file leaves mHome null, so no lookups are issued and null is
			// returned.
			if (mHome != null) {
				mHome.setListenBase(listenBase);
				mHeadPosition = 0;
				readHead();
			}
		}
		return mHome;
	}

	/**
	 * Unlike readNearby, this does not read nearby_list; the caller's base is attached instead.
	 */
	public DataFollowHome readNearbyHome(DataListenBase listenBase) {
		mHome = readNearbyHome();
		if (mHome != null) {
			mHome.setListenBase(listenBase);
			mHeadPosition = 0;
			readHead();
		}
		return mHome;
	}

	private void readHead() {
		// Once the index reaches the size of the follow user info list, no further lookup is
		// issued.
		if (mHeadPosition < mHome.getFollowUserInfos().size()) {
			DataFollowUserInfo followUserInfo = mHome.getFollowUserInfos().get(
					mHeadPosition);

			String card = followUserInfo.getCardXmlInfo().getCard();
			String cardXml = followUserInfo.getCardXmlInfo().getCardXmlUrl();
			// A lookup is issued only for a card that is neither null nor empty.
			if (card != null && !"".equals(card)) {
				CContactsHttpUtil.getUserInfo(card, cardXml, 3, "",
						cardXmlListener);
			}
		}
	}

	/**
	 * 从nearby文件夹中读取列表文件的内容
	 */
	private DataListenBase readNearbyBase() {
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_BASE);
		// The list file parses into a single entry, not a list.
		return (DataListenBase) readXml(new XmlParseNearbyBase());
	}

	private synchronized DataFollowHome readNearbyHome() {
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_DETAIL);
		return (DataFollowHome) readXml(new XmlParseFollowHome());
	}

	private HttpLogicBase.HttpLogicBaseListener cardXmlListener = new HttpLogicBase.HttpLogicBaseListener() {

		@Override
		public void onFinish(boolean isSuccessed, Object... obj) {
			if (isSuccessed) {
				DataCardXmlInfo info = (DataCardXmlInfo) obj[0];
				DataFollowUserInfo followUserInfo = mHome.getFollowUserInfos()
						.get(mHeadPosition);
				// Writes through the list element at the current index, which is the head that the
				// lookup was issued for.
				mHome.getFollowUserInfos().get(mHeadPosition)
						.setDataCardXmlInfo(info);
			}

			// mHeadPosition is reset to 0 by each read before the walk starts.
			mHeadPosition++;
			readHead();
		}
	};

	public void delete() {
		// Deletes the whole nearby folder, so both fixed files go at once.
		String path = StorageUtils.getExternalCacheDir(
				CApplication.getContext())
				+ "/Welreren//local/" + mSelfCard + "/" + mRoot;
		SLogger.v(TAG, path);
		File home = new File(path);
		deleteFile(home);
	}
}
