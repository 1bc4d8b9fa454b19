/*
 * Stores nearby posts under nearbydetail/: detail_list holds the post list, and each post id has
 * its own detail file. readNearbyInfo either reads that list or takes one from the caller, then
 * walks it. Each existing detail file triggers a user-info lookup for its post card. The listener
 * attaches the card info and the list entry, appends the detail, advances and continues. When the
 * position passes the end, completeSync is called on the lock that readNearbyInfo entered with
 * beginSync before it returns mDetails.
 */
package com.welreren.base.service.access.welreren.cache;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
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

public class WelrerenNearbyDetailCache extends XmlFileCache {
	private String mRoot = "nearbydetail";
	private String mSubFilePath;

	/**
	 * Same name as the keyword cache's list file, but kept apart by the nearbydetail root.
	 */
	private final String NEARBY_BASE = "detail_list";

	private List<DataPublishDetail> mDetails;
	private List<DataPublishBase> mBases;

	private String mSelfCard;

	private int mBasePosition = 0;
	private DataPublishDetail mDetail;
	private VThreadSyncLock mLock;

	public WelrerenNearbyDetailCache(String selfCard) {
		super(selfCard);
		mSelfCard = selfCard;
	}

	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}

	/**
	 * 保存附近的数据列表
	 */
	public boolean saveNearbyDetailBase(String xml) {
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_BASE);
		return super.writeXml(xml, true);
	}

	/**
	 * 保存附近的单条数据
	 */
	public boolean saveNearbyDetailDetail(String postId, String xml) {
		String filePathName = mRoot + "/" + "%s.xml";
		// Example: postId "p1" gives nearbydetail/p1.xml, the name getNearbyHome reads for that
		// entry.
		mSubFilePath = String.format(filePathName, postId);
		return super.writeXml(xml, true);
	}

	/**
	 * 读取附近的所有信息
	 */
	public List<DataPublishDetail> readNearbyInfo() {
		mBases = readNearbyBase();
		mDetails = new ArrayList<DataPublishDetail>();
		// Reset before the empty check, so every call starts from the first entry.
		mBasePosition = 0;

		// A null or empty list returns the empty result without creating a lock.
		if (mBases == null || mBases.size() <= 0)
			return mDetails;

		mLock = new VThreadSyncLock();
		getNearbyHome();
		mLock.beginSync();
		return mDetails;
	}

	/**
	 * The caller's list is used as given. Only its emptiness is checked, so it must not be null.
	 */
	public List<DataPublishDetail> readNearbyInfo(List<DataPublishBase> bases) {
		mDetails = new ArrayList<DataPublishDetail>();
		mBases = bases;
		mBasePosition = 0;
		if (mBases.size() <= 0)
			return mDetails;

		mLock = new VThreadSyncLock();
		getNearbyHome();
		mLock.beginSync();
		return mDetails;
	}

	/**
	 * Walks bases one at a time; the next step happens in cardXmlListener after the card lookup,
	 * or here directly when the detail file is missing. The end of the walk releases the reader.
	 */
	private void getNearbyHome() {
		if ((mBasePosition) < mBases.size()) {
			// The detail file is looked up by the post id of the current list entry.
			mDetail = readNearbyHome(mBases.get(mBasePosition).getPostId());
			if (mDetail != null) {
				// Here the post card is taken from the detail file itself, and nothing is copied
				// from the list entry.
				CContactsHttpUtil.getUserInfo(mDetail.getPostCard(),
						mDetail.getCardXmlUrl(), 3, "", cardXmlListener);
			} else {
				// A missing detail file is skipped directly, without going through the listener.
				mBasePosition++;
				getNearbyHome();
			}
		} else {
			// Reached once the position equals the list size, for example at 3 with 3 entries.
			mLock.completeSync();
		}
	}

	/**
	 * 从nearbydetail文件夹中读取列表文件的内容
	 */
	private List<DataPublishBase> readNearbyBase() {

		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, NEARBY_BASE);

		return (List<DataPublishBase>) readXml(new XmlParsePublishBaseList());
	}

	private synchronized DataPublishDetail readNearbyHome(String postId) {
		String filePathName = mRoot + "/" + "%s.xml";
		mSubFilePath = String.format(filePathName, postId);
		return (DataPublishDetail) readXml(new XmlParsePublishDetail());
	}

	private HttpLogicBase.HttpLogicBaseListener cardXmlListener = new HttpLogicBase.HttpLogicBaseListener() {

		@Override
		public void onFinish(boolean isSuccessed, Object... obj) {
			if (isSuccessed) {
				DataCardXmlInfo info = (DataCardXmlInfo) obj[0];
				mDetail.setCardXmlInfo(info);
				// mBasePosition has not moved since the lookup was issued, so the list entry
				// matches this detail.
				mDetail.setPublishBase(mBases.get(mBasePosition));
				mDetails.add(mDetail);
			}

			// Advances on success and on failure, so a failed lookup drops that post and the walk
			// continues.
			mBasePosition++;
			getNearbyHome();
		}
	};

	public void delete() {
		// Deletes the whole nearbydetail folder for this self card, including the list and every
		// post file.
		String path = StorageUtils.getExternalCacheDir(
				CApplication.getContext())
				+ "/Welreren//local/" + mSelfCard + "/" + mRoot;
		SLogger.v(TAG, path);
		File home = new File(path);
		deleteFile(home);
	}
}
