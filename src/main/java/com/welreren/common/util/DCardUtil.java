/*
 * Looks up friend status and display names for cards from the local friend, user and self-card
 * records. Every method is static synchronized, so all share the class lock and run one at a time.
 */
package com.welreren.common.util;

import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.cache.CardFileCache;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.database.CDBSelfCardRecord;

public class DCardUtil {

	public static synchronized boolean isFriend(String friCard) {
		CDBFriendRecord dbRecord = new CDBFriendRecord();
		return dbRecord.isFriend(friCard);
	}

	/**
	 * Falls back to the info's own display name only when the card lookup returned the card
	 * unchanged, which is what happens when no record matched.
	 */
	public static synchronized String getDisplayName(DataCardXmlInfo userInfo) {
		String result = getDisplayName(userInfo.getCard());
		if (result.equals(userInfo.getCard())) {
			result = userInfo.getDisplayName();
		}
		return result;
	}

	/**
	 * Lookup order is friend record, then stored user info, then the own card. For example, an
	 * unknown card "abc" that is not the own card comes back as "abc".
	 */
	public static synchronized String getDisplayName(String friCard) {
		CDBFriendRecord dbRecord = new CDBFriendRecord();
		DataCardEntry cardEntry = dbRecord.getFriendByCard(friCard);
		if (cardEntry != null) {
			return cardEntry.getDisplayName();
		}

		cardEntry = dbRecord.getUserInfo(friCard);
		if (cardEntry != null) {
			return cardEntry.getDisplayName();
		}

		CDBSelfCardRecord dbSelf = new CDBSelfCardRecord();
		cardEntry = dbSelf.getSelfDataCardXmlInfo();
		if (cardEntry != null) {
			if (cardEntry.getCard().equals(friCard)) {
				return cardEntry.getDisplayName();
			}
		} else {
			// When no self card is stored, the file cache of the logged-in card is searched for
			// the requested card instead.
			CardFileCache cache = new CardFileCache(HttpRequestManager.getInstance().getSelfCard());
			cardEntry = cache.readCardXmlInfo(friCard);
			if (cardEntry != null) {
				return cardEntry.getDisplayName();
			}
		}

		return friCard;
	}

	public static synchronized DataCardEntry getCardEntry(String friCard) {
		CDBFriendRecord dbRecord = new CDBFriendRecord();
		return dbRecord.getUserInfo(friCard);
	}

}
