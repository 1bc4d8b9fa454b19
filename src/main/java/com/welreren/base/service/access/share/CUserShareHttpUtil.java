/*
 * Fetches a user's share entry list from the server, reconciles it with the local database, then
 * fetches each share's detail and caches the raw XML. The sorted list is reported once all detail
 * requests have answered. A failed fetch with a negative time and error value 26 also clears that
 * card's cached shares and database records.
 */
package com.welreren.base.service.access.share;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.wifizone.HttpLogicUserShare;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataComment;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareEntry;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.service.access.share.cache.CUserShareCache;
import com.welreren.base.service.access.share.database.CDBUserShareRecord;
import com.welreren.base.service.access.storage.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;

public class CUserShareHttpUtil {
	public static void getUserShareList(final String card, final long time, final HttpLogicBase.HttpLogicBaseListener listener) {
		HttpLogicUserShare http = new HttpLogicUserShare(new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSucceed, Object... result) {
				final List<DataShareInfo> shareInfoList = new ArrayList<DataShareInfo>();
				if (isSucceed) {
					@SuppressWarnings("unchecked")
					final List<DataShareEntry> shareEntryList = (List<DataShareEntry>) result[0];
					// An empty page answers at once with the empty list and card, and touches
					// neither the database nor the cache.
					if (shareEntryList.size() == 0) {
						listener.onFinish(true, shareInfoList, card);
					} else {
						CDBUserShareRecord dbRecord = new CDBUserShareRecord();
						if (time < 0) {
							// Drops stored entries for card between the page's upper bound and the
							// publish time of its last entry, then writes the fresh page. For
							// example, time -1 with entries at 300, 200 and 100 bounds the range
							// by Long.MAX_VALUE and 100.
							dbRecord.deleteShareEntryListByTimeRangeWithCard(card, Long.MAX_VALUE, shareEntryList.get(shareEntryList.size()-1).getPublishTime());
						} else {
							dbRecord.deleteShareEntryListByTimeRangeWithCard(card, time, shareEntryList.get(shareEntryList.size()-1).getPublishTime());
						}
						dbRecord.replaceShareEntryList(shareEntryList);
						// 再去获取所有关联的
						new Thread() {
							public void run() {
								super.run();
								final int[] nCount = {0};
								for (final DataShareEntry entry : shareEntryList) { 
									HttpLogicUserShare http = new HttpLogicUserShare(new HttpLogicBase.HttpLogicBaseListener() {
										@Override
										public void onFinish(boolean isSucceed, Object... result) {
											if (isSucceed) {
												DataShareInfo business = (DataShareInfo) result[0];
												business.setShareInfoXmlUrl(entry.getShareUrl());
												business.setTime(entry.getPublishTime());
												business.setComments(DataComment.sortByTime(business.getComments(), true));
												CUserShareCache cache = new CUserShareCache(HttpRequestManager.getInstance().getSelfCard());
												cache.writeCardShareInfo(card, URLUtils.getUrlPath(business.getShareInfoXmlUrl()), (String)result[1]);
												shareInfoList.add(business);
											}
											// Counted on failure too, so the final callback fires
											// once every entry has answered. For example, three
											// entries with one failure report a sorted list of
											// two, and this non-empty path does not add card.
											nCount[0]++;
											if (nCount[0] == shareEntryList.size()) {
												listener.onFinish(true, DataShareInfo.sortByTime(shareInfoList, true));
											}
										}
									});
									http.queryShareInfo(entry.getShareUrl());
									http.requestStart();
								}
							};
						}.start();
					}
				} else {
					if (time < 0) {
						HttpLogicResult rst = (HttpLogicResult) result[0];
						if (rst.getErrorValue() == 26) {
							// 删除缓存的动态
							CUserShareCache cache = new CUserShareCache(HttpRequestManager.getInstance().getSelfCard());
							cache.deleteCardShareInfo(card);
							CDBUserShareRecord dbRecord = new CDBUserShareRecord();
							dbRecord.deleteShareEntryListByCard(card);
						}
					}
					listener.onFinish(false, result);
				}
			}
		});
		String startTime = null;
		// Only a positive time becomes a start-time text; a time of 0 or below sends null.
		if (time > 0) {
			startTime = TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss", time);
		}
		http.queryUserShareEntry(card, startTime);
		http.requestStart();
	}
}
