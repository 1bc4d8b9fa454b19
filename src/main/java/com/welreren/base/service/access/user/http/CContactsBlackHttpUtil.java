/*
 * Wraps the server's blacklist requests: fetching the list, with or without syncing it into the
 * local friend table, and adding or removing one card. Each method builds an HTTP logic object,
 * gives it a listener that translates or forwards the results, and starts it. Results reach the
 * caller through onFinish, either as true with the data or as false with an HttpLogicResult.
 */
package com.welreren.base.service.access.user.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.user.HttpLogicBlack;
import com.welreren.base.logic.access.http.user.HttpLogicContactsAction;
import com.welreren.base.logic.access.http.user.xmldata.DataBlackCardInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.database.CDBFriendRecord;

import java.util.ArrayList;
import java.util.List;

public class CContactsBlackHttpUtil {
	/**
	 * way 1 answers from the local table only, 2 from the server only, and 3 does both, so the
	 * listener is called twice: first synchronously with local data, later with the server result.
	 * Any other value does nothing and never calls the listener.
	 */
	public static void getBlackList(final int way, final HttpLogicBase.HttpLogicBaseListener listener) {
		final CDBFriendRecord db = new CDBFriendRecord();
		if (way == 1 || way == 3) {
			List<DataBlackCardInfo> blakList = db.getBlackList();
			listener.onFinish(true, blakList);
		}
		if (way == 2 || way == 3) {
			HttpLogicBlack logic = new HttpLogicBlack(new HttpLogicBase.HttpLogicBaseListener() {
				// mCount stays -1 until the server list arrives, which tells a failed list request
				// apart from a failed per-card fetch; mCur counts finished per-card fetches.
				private int mCount = -1;
				private int mCur;
				private List<DataBlackCardInfo> mList = new ArrayList<DataBlackCardInfo>();

				// 黑名单列表
				@Override
				public void onFinish(boolean isSuccess, Object... obj) {
					if (isSuccess) {
						if (obj[0] instanceof List) {
							mList = (List<DataBlackCardInfo>) obj[0];
							mCount = mList.size();
							// An empty server list is reported first, and only then are all local
							// black entries cleared.
							if (mCount == 0) {
								listener.onFinish(true, mList);
								db.deleteAllBlack();
							} else {
								// Only cards the server no longer lists are released; the others
								// stay blocked while their info is fetched, even if that fails.
								for (DataBlackCardInfo local : db.getBlackList()) {
									if (!mList.contains(local)) {
										db.releaseRelationShip(local.getCard());
									}
								}
								for (DataBlackCardInfo download : mList) {
									// Passing this as the listener routes each card's result back
									// into this same onFinish, through either the DataCardXmlInfo
									// branch or the failure branch.
									CContactsHttpUtil.getUserInfo(download.getCard(), download.getCardXmlUrl(), way, "black", this);
								}
							}
						} else if (obj[0] instanceof DataCardXmlInfo) {
							DataCardXmlInfo card = (DataCardXmlInfo) obj[0];
							for (DataBlackCardInfo download : mList) {
								// Cards are matched ignoring case; each matching entry gets the
								// details attached and is saved locally with addBlack.
								if (download.getCard().equalsIgnoreCase(card.getCard())) {
									download.setCardXmlInfo(card);
									db.addBlack(download);
								}
							}
							mCur++;
							// The list is reported once, when the last of mCount fetches finishes.
							// For example, with 3 cards, one failure and two successes bring mCur
							// to 3, and the full list is sent with the failed entry lacking
							// details.
							if (mCur == mCount) {
								listener.onFinish(true, mList);
							}
						}
					} else {
						if (mCount < 0) {
							HttpLogicResult ret = (HttpLogicResult) obj[0];
							// Error value 26 from the list request is treated as an empty
							// blacklist and reported as success with the still-empty list.
							if (ret.getErrorValue() == 26) {
								listener.onFinish(true, mList); //如果为空则成功
							} else {
								listener.onFinish(false, ret);
							}
						} else {
							// A failed card fetch still counts toward completion, so the final
							// report is not held back.
							mCur++;
							if (mCur == mCount) {
								listener.onFinish(true, mList);
							}
						}

					}
				}
			});
			logic.requestStart();
		}
	}
	
	/**
	 * Asks the server for the blacklist without touching the local table or fetching per-card
	 * details; error 26 again maps to success with an empty list.
	 */
	public static void getBlacksEntry(final HttpLogicBase.HttpLogicBaseListener listener) {
		HttpLogicBlack logic = new HttpLogicBlack(new HttpLogicBase.HttpLogicBaseListener() {
			private List<DataBlackCardInfo> mList = new ArrayList<DataBlackCardInfo>();
			
			@Override
			public void onFinish(boolean isSuccess, Object... obj) {
				if ( isSuccess ) {
					mList = (List<DataBlackCardInfo>) obj[0];
					listener.onFinish(true, mList);
				}
				else{
					HttpLogicResult ret = (HttpLogicResult) obj[0];
					if (ret.getErrorValue() == 26) {
						listener.onFinish(true, mList); //如果为空则成功
					} else {
						listener.onFinish(false, ret);
					}
				}
			}
		});
		logic.requestStart();
	}
	
	/**
	 * Builds a target entry from card and cardXml and sets the black action on the logic object
	 * before requestStart sends it; the result is forwarded to the caller unchanged.
	 */
	public static void addBlack( DataCardEntry selfCardEntry, String card, String cardXml, final HttpLogicBase.HttpLogicBaseListener listener) {
		HttpLogicContactsAction logic = new HttpLogicContactsAction(selfCardEntry, new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSuccess, Object... obj) {
				listener.onFinish(isSuccess, obj);
			}
		});
		DataCardEntry info = new DataCardEntry();
		info.setCard(card);
		info.setCardXmlUrl(cardXml);
		logic.contactsBlack(info);
		logic.requestStart();
	}
	
	/**
	 * Same flow as addBlack, but it sets the remove-black action for the target card.
	 */
	public static void removeBlack(DataCardEntry selfCardEntry, String card, String cardXml, final HttpLogicBase.HttpLogicBaseListener listener) {
		HttpLogicContactsAction logic = new HttpLogicContactsAction(selfCardEntry, new HttpLogicBase.HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean isSuccess, Object... obj) {
				listener.onFinish(isSuccess, obj);
			}
		});
		DataCardEntry info = new DataCardEntry();
		info.setCard(card);
		info.setCardXmlUrl(cardXml);
		logic.contactsRemoveBlack(info);
		logic.requestStart();
	}
	

}
