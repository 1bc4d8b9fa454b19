/*
 * Holds one chat shortcut entry: the friend card key, its cached card info and its database
 * shortcut row. It carries the entry across processes as a Parcelable, and two entries are equal
 * when their friend cards match.
 */
package com.welreren.base.service.access.chat.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

/**
 * 聊天快捷方式
 * 
 */
public class ChatShortcutItem implements Parcelable {
	

	public static final Parcelable.Creator<ChatShortcutItem> CREATOR = new Parcelable.Creator<ChatShortcutItem>() {
		public ChatShortcutItem[] newArray(int size) {
			return new ChatShortcutItem[size];
		}

		public ChatShortcutItem createFromParcel(Parcel in) {
			// The binder stub calls this to rebuild an item from an incoming transaction parcel.
			return new ChatShortcutItem(in);
		}
	};

	private String mFriendCard;// 好友卡
	/**
	 * 好友卡XML对象，便于获取好友信息
	 */
	private DataCardXmlInfo mCardXmlInfo;
	/**
	 * 聊天 快捷方式
	 */
	private CDBChatMessageShortcutItem mShortCutItemInfo;

	public ChatShortcutItem() {
	}

	public String getFriendCard() {
		return mFriendCard;
	}

	public void setFriendCard(String card) {
		mFriendCard = card;
	}

	public CDBChatMessageShortcutItem getShortCutItemInfo() {
		return mShortCutItemInfo;
	}

	public void setShortCutItemInfo(
			CDBChatMessageShortcutItem shortCutItemInfo) {
		mShortCutItemInfo = shortCutItemInfo;
	}

	public DataCardXmlInfo getFriendCardXmlInfo() {
		return mCardXmlInfo;
	}

	public void setFriendCardXmlInfo(DataCardXmlInfo cardInfo) {
		mCardXmlInfo = cardInfo;
	}

	@Override
	public String toString() {
		// Returns null when no friend card has been set.
		return mFriendCard;
	}

	public ChatShortcutItem(Parcel in) {
		// Fields must be read in the order writeToParcel writes them: card string, card info, then
		// shortcut row. Both nested objects are loaded through the class loader from SAndroidUtil.
		mFriendCard=in.readString();
		mCardXmlInfo=in.readParcelable(SAndroidUtil.getClassLoader());
		mShortCutItemInfo=in.readParcelable(SAndroidUtil.getClassLoader());
	}


	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFriendCard);
		// Either nested object may be null. writeParcelable records that, and readParcelable
		// returns null for it on the other side.
		dest.writeParcelable(mCardXmlInfo,flags);
		dest.writeParcelable(mShortCutItemInfo,flags);
	}
	/**
	 * 判断对象是否一致
	 */
	@Override
	public boolean equals(Object o) {
		// Two items are equal when their friend cards match. Card info and shortcut data are
		// ignored. A null friend card matches only another null friend card.
		return o instanceof ChatShortcutItem ? (mFriendCard == null ? ((ChatShortcutItem) o).mFriendCard == null
				: mFriendCard.equals(((ChatShortcutItem) o).mFriendCard))
				: false;
	}
}
