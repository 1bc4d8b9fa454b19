/*
 * Reads chat shortcut rows from the local shortcut database, pairs each with friend card info from
 * the contacts cache, and writes row changes back. Each list method builds a fresh list that
 * leaves out any row whose card has no cached info. The four-argument requestShortcut and
 * three-argument getShortcut then also drop cards the friend database marks as blacklisted. Every
 * method is static synchronized, so calls from any thread run one at a time on the class lock, and
 * the blacklist variants can call the base methods while already holding that lock.
 */
package com.welreren.base.service.access.chat.shortcut;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天快捷方式
 * 
 */
public class ChatShortcutAccessUtil {
	/**
	 * 请求快捷方式列表
	 * 
	 * 在请求时，如果本地缓存中没有对应的卡片信息，那么本地库中的记录也被忽略。
	 * 
	 * @param skipCount
	 *            跳过的数量
	 * 
	 * @param nCount
	 *            获取列表项的数量
	 * 
	 * @param thenByUpdateTime
	 *            传给本地库查询的排序标志
	 * 
	 * @return
	 */
	public static synchronized List<ChatShortcutItem> requestShortcut(
			int skipCount, int nCount, boolean thenByUpdateTime) {
		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		// skipCount, nCount and the sort flag go to the database query unchanged; paging happens
		// there, before any filtering below.
		List<CDBChatMessageShortcutItem> tempItems = dbShortcut.getItems(skipCount,
				nCount, thenByUpdateTime);
		List<ChatShortcutItem> items = new ArrayList<ChatShortcutItem>();
		if (tempItems.size() != 0) {
			for (Iterator<CDBChatMessageShortcutItem> iterator = tempItems.iterator(); iterator
					.hasNext();) {
				CDBChatMessageShortcutItem friendItem = iterator.next();
				ChatShortcutItem item = new ChatShortcutItem();
				item.setFriendCard(friendItem.getFriendCard());
				item.setShortCutItemInfo(friendItem);
				DataCardXmlInfo info = CContactsHttpUtil
						.getUserInfoFromCache(friendItem.getFriendCard());
				// 如果卡片信息不存在，那么应该移除此记录
				if (info != null) {
					item.setFriendCardXmlInfo(info);
					items.add(item);
				} else {
					// This removes the row from the fetched list tempItems only. The returned list
					// lacks the row because it is never added, and nothing here touches the
					// database.
					iterator.remove();
				}
			}
		}
		return items;
	}
	/**
	 * 获取快捷方式列表
	 * @param skipCount
	 * 			跳过的数量
	 * @param count
	 * 			获取列表的数量
	 * @return
	 */
	public static synchronized List<ChatShortcutItem> getShortcut(int skipCount,int count){
		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		// Same path as the three-argument requestShortcut with the sort flag fixed to false. The
		// loop is a separate copy, so a change to the cache filtering must be made in both
		// methods.
		List<CDBChatMessageShortcutItem> tempItems = dbShortcut.getItems(skipCount,
				count, false);
		List<ChatShortcutItem> items = new ArrayList<ChatShortcutItem>();
		if (tempItems.size() != 0) {
			for (Iterator<CDBChatMessageShortcutItem> iterator = tempItems.iterator(); iterator
					.hasNext();) {
				CDBChatMessageShortcutItem friendItem = iterator.next();
				ChatShortcutItem item = new ChatShortcutItem();
				item.setFriendCard(friendItem.getFriendCard());
				item.setShortCutItemInfo(friendItem);
				DataCardXmlInfo info = CContactsHttpUtil
						.getUserInfoFromCache(friendItem.getFriendCard());
				// 如果卡片信息不存在，那么应该移除此记录
				if (info != null) {
					item.setFriendCardXmlInfo(info);
					items.add(item);
				} else {
					iterator.remove();
				}
			}
		}
		return items;
	}

	/**
	 * 请求列表，黑名单中的卡片会被过滤掉
	 * 
	 * @param skipCount
	 *            跳过的数量
	 * @param nCount
	 *            获取列表数量
	 * @param thenByUpdateTime
	 *            作为第三个参数传给 requestShortcut
	 * @param removeBlack
	 *            未使用
	 * @return
	 */
	public static synchronized List<ChatShortcutItem> requestShortcut(
			int skipCount, int nCount, boolean thenByUpdateTime,
			boolean removeBlack) {
		// thenByUpdateTime is passed on as the sort flag of the database query.
		List<ChatShortcutItem> result = requestShortcut(skipCount, nCount, thenByUpdateTime);
		// Blacklist filtering runs after paging, so the page can shrink. With nCount 10, three
		// rows lacking cached info and two blacklisted cards, five items are returned.
		CDBFriendRecord dbRecord = new CDBFriendRecord();
		 //移除黑名单
		for (Iterator<ChatShortcutItem> iterator = result.iterator(); iterator
				.hasNext();) {
			ChatShortcutItem item = iterator.next();
			// getFriendCardXmlInfo() is never null here, because the base method only adds items
			// whose cache lookup succeeded.
			if(dbRecord.isBlack(item.getFriendCardXmlInfo().getCard())){
				iterator.remove();
			}
		}
		return result;
	}

	/**
	 * 获取列表，黑名单中的卡片会被过滤掉
	 * @param skipCount
	 * 			跳过的数量
	 * @param nCount
	 * 			获取数量
	 * @param removeBlack
	 * 			未使用
	 * @return
	 */
	public static synchronized List<ChatShortcutItem> getShortcut(int skipCount,
			int nCount, boolean removeBlack) {
		List<ChatShortcutItem> result=getShortcut(skipCount, nCount);
		// Same blacklist pass as in requestShortcut, applied to the unsorted page.
		CDBFriendRecord dbRecord = new CDBFriendRecord();
		// 移除黑名单
		for (Iterator<ChatShortcutItem> iterator = result.iterator(); iterator
				.hasNext();) {
			ChatShortcutItem item = iterator.next();
			if(dbRecord.isBlack(item.getFriendCardXmlInfo().getCard())){
				iterator.remove();
			}
		}
		return result;
	}

	/**
	 * 删除一个快捷方式列表项
	 * 
	 * @param toCard
	 *            目标网名卡
	 */
	public static synchronized void deleteShortcut(String toCard) {
		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		// Only the database row is affected; lists already returned to callers still hold the
		// item.
		dbShortcut.deleteByFriendCard(toCard);
	}

	/**
	 * 更新指定的快捷方式列表项的快捷信息
	 * 
	 * @param item
	 *            列表项
	 */
	public static synchronized void updateShortcutItemInfo(ChatShortcutItem item) {
		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		// Only the friend card, chat message and unread count reach the database; the cached card
		// info is not stored. The item's shortcut info must be set, or this line throws
		// NullPointerException.
		dbShortcut.replace(item.getFriendCard(), item.getShortCutItemInfo()
				.getChatMessage(), item.getShortCutItemInfo().getUnreadCount());
	}

	/**
	 * 更新和指定网名卡的未读取数量
	 * 
	 * @param toCard
	 *            目标网名卡
	 * @param unreadMessageCount
	 *            新的未读取数量
	 */
	public static synchronized void updateShortcutUnreadCount(String toCard,
			int unreadMessageCount) {
		CDBChatMessageShortcutRecord dbShortcut = new CDBChatMessageShortcutRecord();
		dbShortcut.update(toCard, unreadMessageCount);
	}
	
}
