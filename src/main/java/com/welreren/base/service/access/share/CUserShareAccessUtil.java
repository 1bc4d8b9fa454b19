/*
 * Assembles lists of DataShareInfo for a user card from local storage, and performs the like and
 * comment requests. A list read takes share entries either from CUserShareCache or from the
 * CDBUserShareRecord database. It then loads each share's cached detail by the path of its URL and
 * adds the card, the card's cached user info, and the entry's URL and publish time. After the
 * server accepts a like or comment, the share's XML is written back to the same cache so later
 * list reads include it. Every method is static synchronized, so all of them share one class-wide
 * lock.
 */
package com.welreren.base.service.access.share;

import android.app.Service;

import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.HttpLogicShareAction;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.share.cache.CUserShareCache;
import com.welreren.base.service.access.share.database.CDBUserShareRecord;
import com.welreren.base.service.access.storage.utils.URLUtils;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.ASBaseService;

public class CUserShareAccessUtil {
	/**
	 * 读取缓存
	 */
	public static synchronized List<DataShareInfo> readShareInfoList(Service service, String card) {
		CSelfData selfData = ((CApplication) service.getApplication()).getSelfData();
		CUserShareCache shareCache = new CUserShareCache(selfData.getSelf().getCard());
		List<DataShareEntry> shareEntryList = shareCache.readCardShareEntryList(card);
		List<DataShareInfo> shareInfoList = new ArrayList<DataShareInfo>();
		// An empty entry list, or a card whose user info is not in the contacts cache, yields an
		// empty list even if share details exist.
		if (shareEntryList != null && shareEntryList.size() > 0) {
			DataShareEntry tmpShareEntry = shareEntryList.get(0);
			DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(card);
			if (cardXmlInfo != null) {
				// Every share in the result takes the card XML URL of the first entry, not of its
				// own entry.
				cardXmlInfo.setCardXmlUrl(tmpShareEntry.getCardXmlUrl());
				for (DataShareEntry shareEntry : shareEntryList) {
					DataShareInfo shareInfo = shareCache.readCardShareInfo(card, URLUtils.getUrlPath(shareEntry.getShareUrl()));
					// Entries whose detail is missing from the cache are skipped, so the result
					// can be shorter than the entry list.
					if (shareInfo != null) {
						shareInfo.setCard(card);
						shareInfo.setCardXmlUrl(tmpShareEntry.getCardXmlUrl());
						shareInfo.setCardXmlInfo(cardXmlInfo);
						shareInfo.setShareInfoXmlUrl(shareEntry.getShareUrl());
						shareInfo.setTime(shareEntry.getPublishTime());
						shareInfoList.add(shareInfo);
					}
				}
			}
		}
		return shareInfoList;
	}
	
	/**
	 * 本地读取缓存
	 * 这里传递进来获取好友信息是从缓存获取
	 */
	public static synchronized List<DataShareInfo> readShareInfoListCache(Service service, String card, long time) {
		CSelfData selfData = ((CApplication) service.getApplication()).getSelfData();
		CDBUserShareRecord db = new CDBUserShareRecord();
		// A negative time is replaced by Long.MAX_VALUE before the database lookup; for example,
		// time -1 queries from the largest possible timestamp.
		List<DataShareEntry> shareEntryList = db.getShareEntryListByTime(card, time < 0 ? Long.MAX_VALUE : time, 10, false);
		CUserShareCache shareCache = new CUserShareCache(selfData.getSelf().getCard());
		List<DataShareInfo> shareInfoList = new ArrayList<DataShareInfo>();
		if (shareEntryList != null && shareEntryList.size() > 0) {
			DataShareEntry tmpShareEntry = shareEntryList.get(0);
			DataCardXmlInfo cardXmlInfo = CContactsHttpUtil.getUserInfoFromCache(card);
			if (cardXmlInfo != null) {
				cardXmlInfo.setCardXmlUrl(tmpShareEntry.getCardXmlUrl());
				for (DataShareEntry shareEntry : shareEntryList) {
					DataShareInfo shareInfo = shareCache.readCardShareInfo(card, URLUtils.getUrlPath(shareEntry.getShareUrl()));
					if (shareInfo != null) {
						shareInfo.setCard(card);
						shareInfo.setCardXmlUrl(tmpShareEntry.getCardXmlUrl());
						shareInfo.setCardXmlInfo(cardXmlInfo);
						shareInfo.setShareInfoXmlUrl(shareEntry.getShareUrl());
						shareInfo.setTime(shareEntry.getPublishTime());
						// Unlike readShareInfoList, this path also re-sorts each share's comments
						// by time.
						shareInfo.setComments(DataComment.sortByTime(shareInfo.getComments(), true));
						shareInfoList.add(shareInfo);
					}
				}
			}
		}
		return shareInfoList;
	}
	
	public static synchronized List<DataShareInfo> getShareInfoListCache(ASBaseService service, String card, long time) {
		List<DataShareInfo> shareInfoList = readShareInfoListCache(service, card, time);
		// The assembled list is sorted by time with the same true flag used for comments, whatever
		// order the database returned the entries in.
		shareInfoList = DataShareInfo.sortByTime(shareInfoList, true);
		return shareInfoList;
	}
	
	public static synchronized void getShareInfoList(ASBaseService service, final String card,
			final long time, final HttpLogicBase.HttpLogicBaseListener listener) {
		CUserShareHttpUtil.getUserShareList(card, time, new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				if (isSucceed) {
					// Varargs wrap the received array, so the caller sees result[0] as the HTTP
					// result array and result[1] as card; a failure passes the array through flat.
					listener.onFinish(true, result, card);
				} else {
					listener.onFinish(false, result);
				}
			}
		});
	}
	
	/**
	 * 赞动态，成功时返回点赞后的DataShareInfo
	 */
	public static synchronized void giveShareGood(ASBaseService service, final DataShareInfo info, final HttpLogicBase.HttpLogicBaseListener listener) {		
		final CSelfData selfData = ((CApplication) service.getApplication()).getSelfData();
		HttpLogicShareAction http = new HttpLogicShareAction(selfData.getSelf(), new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				if (isSucceed) {
					CUserShareCache shareCache = new CUserShareCache(selfData.getSelf().getCard());
					// The cache is written from info as the caller passed it, and the same object
					// is returned, so both the stored XML and the reply reflect whatever info
					// holds.
					shareCache.writeCardShareInfo(info.getCard(), URLUtils.getUrlPath(info.getShareInfoXmlUrl()), info.toXml(true, false));
					listener.onFinish(true, info);
				} else {
					listener.onFinish(false, result);
				}
				
			}
		});
		http.shareGiveGood(info.getShareInfoXmlUrl());
		http.requestStart();
	}
	
	/**
	 * 发表评论，成功时返回更新后的DataShareInfo
	 */
	public static synchronized void giveShareReview(ASBaseService service, final DataShareInfo shareInfo, final String review,
			final String reviewToCard, final String reviewToNickname, final HttpLogicBase.HttpLogicBaseListener listener) {
		final CSelfData selfData = ((CApplication) service.getApplication()).getSelfData();
		final DataCardXmlInfo accessUser = selfData.getSelf();
		HttpLogicShareAction http = new HttpLogicShareAction(accessUser, new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				if (isSucceed) {
					CUserShareCache shareCache = new CUserShareCache(selfData.getSelf().getCard());
					shareCache.writeCardShareInfo(shareInfo.getCard(), URLUtils.getUrlPath(shareInfo.getShareInfoXmlUrl()),
							shareInfo.toXml(true, false));
					listener.onFinish(true, shareInfo);
				} else {
					listener.onFinish(false, result);
				}
				
			}
		});
		http.shareGiveComment(shareInfo.getShareInfoXmlUrl(), review, reviewToCard, reviewToNickname);
		http.requestStart();
	}
}
