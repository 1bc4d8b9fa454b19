package com.welreren.base.service.access.chat.shortcut;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;

import org.belroto.android.SAndroidUtil;

/**
 * One row of the chat shortcut table: the friend card, the last message and the unread count.
 */
public class CDBChatMessageShortcutItem implements Parcelable {

	public static final Parcelable.Creator<CDBChatMessageShortcutItem> CREATOR = new Parcelable.Creator<CDBChatMessageShortcutItem>() {
		public CDBChatMessageShortcutItem[] newArray(int size) {
			return new CDBChatMessageShortcutItem[size];
		}

		public CDBChatMessageShortcutItem createFromParcel(Parcel in) {
			return new CDBChatMessageShortcutItem(in);
		}
	};

	private String mFriendCard;
	private int mUnreadCount;
	/**
	 * The last message. It starts as an empty message, so setDataTalk can be called at once.
	 */
	private ChatMessage mChatMessage = new ChatMessage();

	public CDBChatMessageShortcutItem() {
	}

	public CDBChatMessageShortcutItem(Parcel in) {
		mFriendCard = in.readString();
		mUnreadCount = in.readInt();
		// After reading, the message is whatever was written, null included, so the empty default
		// no longer applies.
		mChatMessage = in.readParcelable(SAndroidUtil.getClassLoader());
	}

	public String getFriendCard() {
		return mFriendCard;
	}

	public void setFriendCard(String friendCard) {
		mFriendCard = friendCard;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		mUnreadCount = unreadCount;
	}

	public ChatMessage getChatMessage() {
		return mChatMessage;
	}

	public void setChatMessage(ChatMessage chatMessage) {
		mChatMessage = chatMessage;
	}

	/**
	 * Sets the talk of the last message.
	 */
	public void setDataTalk(DataTalk dataTalk) {
		// The message object is changed in place. A message passed in through setChatMessage
		// changes for every other holder too.
		mChatMessage.setDataTalk(dataTalk);
	}

	@Override
	public String toString() {
		return "CDBChatMessageShortcutItem{" + "mFriendCard='" + mFriendCard + '\'' + ", mUnreadCount="
				+ mUnreadCount + ", mChatMessage=" + mChatMessage + '}';
	}

	/**
	 * No file descriptors are parcelled.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order in step with the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFriendCard);
		dest.writeInt(mUnreadCount);
		dest.writeParcelable(mChatMessage, flags);
	}
}
