/*
 * Caches published posts as XML files under a "publish" folder and rebuilds them into a list of
 * post homes. savePublishList writes the post list, and savePublishHomeUrl writes one file per
 * post id. readPublish reads the list, then walks the posts one at a time: it reads each post's
 * home file and fetches a card for each of its replies through CContactsHttpUtil.getUserInfo. The
 * walk is a chain of calls tied together by the fields mBasePosition, mReplyPosition, mHome and
 * mCardXml, and cardXmlListener resumes it after each card lookup, so a new readPublish resets the
 * position of any walk still running.
 */
package com.welreren.base.service.access.welreren.cache;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishBaseList;
import com.welreren.base.logic.access.http.welreren.publish.xmlparse.XmlParsePublishHome;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.cache.XmlFileCache;
import com.welreren.base.service.access.storage.utils.StorageUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;

public class WelrerenPublishCache extends XmlFileCache {

	/**
	 * Folder holding every file this class saves or reads; delete builds its path from this same
	 * name.
	 */
	private String mRoot = "publish";
	/**
	 * Relative path that getSubFilePath hands to the next writeXml or readXml call; each save and
	 * read method sets it just before that call, e.g. post id "42" gives "publish/42.xml".
	 */
	private String mSubFilePath;
	private List<DataPublishBase> mBases;
	private DataPublishHome mHome;
	private List<DataPublishHome> mHomes;
	private final String PUBLISH_LIST_NAME = "publish_list";
	/**
	 * Index into mBases of the post being read, advanced once that post is finished or skipped.
	 */
	private int mBasePosition = 0;
	/**
	 * Index into the current mHome's replies whose card is being fetched, reset to 0 for each
	 * post.
	 */
	private int mReplyPosition = 0;
	/**
	 * Card XML url of the reply being fetched, kept so cardXmlListener can set it back on the card
	 * info it receives.
	 */
	private String mCardXml;
	private String mSelfCard;

	public WelrerenPublishCache(String selfCard) {
		super(selfCard);
		mSelfCard = selfCard;
	}

	/**
	 * 当前存取的文件在子目录里面的相对路径, 由每次存取前设置
	 */
	@Override
	protected String getSubFilePath() {
		return mSubFilePath;
	}

	public synchronized boolean savePublishList(String content) {
		String format = mRoot + "/%s.xml";
		// Always "publish/publish_list.xml", the same file readPublishList reads back.
		mSubFilePath = String.format(format, PUBLISH_LIST_NAME);
		return super.writeXml(content, true);
	}

	public synchronized boolean savePublishHomeUrl(String postid, String content) {
		String format = mRoot + "/%s.xml";
		// One file per post, "publish/<postid>.xml", the name readPublishHome(base) looks up by
		// the post's id.
		mSubFilePath = String.format(format, postid);
		return super.writeXml(content, true);
	}

	public List<DataPublishHome> readPublish() {
		// Starts a fresh walk by emptying the result and rewinding to the first post. The returned
		// mHomes is the list the walk appends to: a post is added only after its last reply card
		// lookup finishes, and a post whose home file can't be read is left out. A missing or
		// empty post list gives an empty result.
		mHomes = new ArrayList<DataPublishHome>();
		mBasePosition = 0;

		mBases = readPublishList();
		if (mBases != null) {
			if (mBases.size() > 0)
				readPublishHome();
		}

		return mHomes;
	}
	
	public List<DataPublishHome> readPublish(List<DataPublishBase> mBases) {
		mHomes = new ArrayList<DataPublishHome>();
		mBasePosition = 0;
		// The parameter shadows the field, so this. is needed to store the list the walk reads.
		this.mBases = mBases;

		if (this.mBases != null) {
			if (this.mBases.size() > 0)
				readPublishHome();
		}

		return mHomes;
	}

	private void readPublishHome() {
		// mBasePosition is reset by readPublish before the walk starts, not here, so each step
		// continues after the posts already read.
		if (mBasePosition < mBases.size()) {
			mReplyPosition = 0;
			getDataPublishHome();
		}

	}

	private void getDataPublishHome() {

		// On success the post's base is attached and its replies are walked; otherwise the post is
		// logged and skipped, and the walk recurses to the next one.
		DataPublishBase base = mBases.get(mBasePosition);
		mHome = readPublishHome(base);
		if (mHome != null) {
			mHome.setPublishBase(base);
			readReplyInfo();
		} else {
			SLogger.e(TAG, "read mHome is not exits--" + base.getPostId());
			mBasePosition++;
			readPublishHome();
		}
	}

	private List<DataPublishBase> readPublishList() {
		String format = mRoot + "/%s.xml";
		mSubFilePath = String.format(format, PUBLISH_LIST_NAME);
		return (List) readXml(new XmlParsePublishBaseList());
	}

	public synchronized DataPublishHome readPublishHome(DataPublishBase base) {
		String format = mRoot + "/%s.xml";
		mSubFilePath = String.format(format, base.getPostId());
		return (DataPublishHome) readXml(new XmlParsePublishHome());
	}

	/**
	 * 获取名片xml
	 */
	private void readReplyInfo() {
		// Once every reply has had its card fetched, the finished home is kept and the walk moves
		// to the next post; a post with no replies is added straight away.
		if (mReplyPosition < mHome.getReplyInfos().size()) {
			mCardXml = mHome.getReplyInfos().get(mReplyPosition).getCardXmlInfo().getCardXmlUrl();
			SLogger.v(TAG, "REPLY CARD---" + mHome.getReplyInfos().get(mReplyPosition).getCardXmlInfo().getCard());
			CContactsHttpUtil.getUserInfo(mHome.getReplyInfos().get(mReplyPosition).getCardXmlInfo().getCard(), mCardXml,
					3, "", cardXmlListener);
		} else {
			mHomes.add(mHome);
			mBasePosition++;
			readPublishHome();
		}
	}

	/**
	 * 获取好友名片的回调, 完成后继续读取下一条回复
	 */
	private HttpLogicBase.HttpLogicBaseListener cardXmlListener = new HttpLogicBase.HttpLogicBaseListener() {
		@Override
		public void onFinish(boolean isSucceed, Object... values) {
			// On failure the reply keeps the card info it already had; either way the walk
			// advances to the next reply, so one failed lookup does not stop it.
			if (isSucceed) {
				DataCardXmlInfo info = (DataCardXmlInfo) values[0];
				info.setCardXmlUrl(mCardXml);
				mHome.getReplyInfos().get(mReplyPosition).setCardXmlInfo(info);
			} else {
				SLogger.e(TAG, "get card xml info is error");
			}
			mReplyPosition++;
			readReplyInfo();
		}

	};

	public void delete() {
		// Path of this user's "publish" folder, built from the external cache dir and the self
		// card given to the constructor.
		String userPath = StorageUtils.getExternalCacheDir(CApplication.getContext()) + "/Welreren//local/" + mSelfCard
				+ "/" + mRoot;
		SLogger.v(TAG, userPath);
		File com = new File(userPath);
		deleteFile(com);
	}

}
