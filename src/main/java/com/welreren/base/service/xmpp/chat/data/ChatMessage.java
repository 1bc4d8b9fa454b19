package com.welreren.base.service.xmpp.chat.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataChatMessage;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * One chat message as the UI, the database and the binder see it: the talk, the two cards, the
 * send state, the display time and the peer's card.
 */
public class ChatMessage implements Parcelable, IToXml {

	public static final String TAG = "ChatMessage";

	/**
	 * The ordinal is stored in the database, so the order must not change.
	 */
	public enum CMActionResult {
		sending,
		ok,
		failed
	}

	private String mFrom;
	private String mTo;
	private DataTalk mDataTalk;
	private CMActionResult mResult;
	private String mDisplayTime;
	/** 1 when the time label is shown above the message */
	private int mIsShowTime;
	private DataCardXmlInfo mFriendCardXmlInfo;

	/**
	 * Only this constructor creates a talk. The others may leave it null, which is why getTimeId
	 * and toString check for it.
	 */
	public ChatMessage() {
		mDataTalk = new DataTalk();
	}

	public ChatMessage(String from, String to, DataTalk dataTalk) {
		mFrom = from;
		mTo = to;
		mDataTalk = dataTalk;
	}

	public ChatMessage(Parcel in) {
		mFrom = in.readString();
		mTo = in.readString();
		mDataTalk = in.readParcelable(SAndroidUtil.getClassLoader());
		int result = in.readInt();
		// values()[result] throws for an ordinal this enum doesn't have, so both ends of the
		// Parcel need the same CMActionResult.
		mResult = result < 0 ? null : CMActionResult.values()[result];
		mDisplayTime = in.readString();
		mIsShowTime = in.readInt();
		// These fields are read in exactly the order writeToParcel writes them.
		mFriendCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
	}

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getTo() {
		return mTo;
	}

	public void setTo(String to) {
		mTo = to;
	}

	public DataTalk getDataTalk() {
		return mDataTalk;
	}

	public void setDataTalk(DataTalk dataTalk) {
		mDataTalk = dataTalk;
	}

	public CMActionResult getResult() {
		return mResult;
	}

	public void setResult(CMActionResult result) {
		mResult = result;
	}

	public String getDisplayTime() {
		return mDisplayTime;
	}

	public void setDisplayTime(String displayTime) {
		mDisplayTime = displayTime;
	}

	public int getIsShowTime() {
		return mIsShowTime;
	}

	public void setIsShowTime(int isShowTime) {
		mIsShowTime = isShowTime;
	}

	public DataCardXmlInfo getFriendCardXmlInfo() {
		return mFriendCardXmlInfo;
	}

	public void setFriendCardXml(DataCardXmlInfo friendCardXmlInfo) {
		mFriendCardXmlInfo = friendCardXmlInfo;
	}

	/**
	 * The same XML as DataChatMessage writes for these cards and talk, so that XmlParseChatMessage
	 * reads it back.
	 */
	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		// Only from, to and the talk go into the XML. The result, display time, show-time flag and
		// friend card are not written.
		DataChatMessage dataChatMessage = new DataChatMessage();
		dataChatMessage.setFrom(mFrom);
		dataChatMessage.setTo(mTo);
		dataChatMessage.setTalk(mDataTalk);
		return dataChatMessage.toXml(isUseHtmlEncode, isUseUriEncode);
	}

	/**
	 * Sorts the list in place by talk time id, oldest first, and returns it. The time ids have
	 * the fixed form "yyyy-MM-dd HH:mm:ss:SSS", so text order is time order.
	 */
	public static List<ChatMessage> sort(List<ChatMessage> list) {
		// Collections.sort is stable, so messages with equal time ids keep their order in the
		// list.
		Collections.sort(list, new Comparator<ChatMessage>() {
			@Override
			public int compare(ChatMessage lhs, ChatMessage rhs) {
				String lTimeId = lhs.getTimeId();
				String rTimeId = rhs.getTimeId();
				if (lTimeId == null || rTimeId == null) {
					// Messages without a time id sort before all others, and two of them compare
					// as equal.
					return lTimeId == null ? (rTimeId == null ? 0 : -1) : 1;
				}
				return lTimeId.compareTo(rTimeId);
			}
		});
		return list;
	}

	private String getTimeId() {
		return mDataTalk != null ? mDataTalk.getTimeId() : null;
	}

	/**
	 * Two messages are the same message when their talk time ids match, as the time id is the
	 * message id; a copy that came through a Parcel equals its original.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChatMessage)) {
			return false;
		}
		String timeId = getTimeId();
		// A message without a time id equals only itself. That agrees with hashCode, which gives 0
		// for it.
		return timeId != null && timeId.equals(((ChatMessage) o).getTimeId());
	}

	@Override
	public int hashCode() {
		String timeId = getTimeId();
		return timeId != null ? timeId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "ChatMessage{" + "mFrom='" + mFrom + '\'' + ", mTo='" + mTo + '\''
				+ ", mTimeId='" + getTimeId() + '\'' + ", mFun=" + (mDataTalk != null ? mDataTalk.getFun() : null)
				+ ", mContentType=" + (mDataTalk != null ? mDataTalk.getContentType() : null)
				+ ", mContent='" + (mDataTalk != null ? mDataTalk.getContent() : null) + '\''
				+ ", mResult=" + mResult + ", mDisplayTime='" + mDisplayTime + '\'' + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keep this order in step with the Parcel constructor. A null result is written as -1.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFrom);
		dest.writeString(mTo);
		// writeParcelable writes the class name before the object, so a null talk or card is read
		// back as null.
		dest.writeParcelable(mDataTalk, flags);
		// For example, failed is written as 2 and a null result as -1.
		dest.writeInt(mResult != null ? mResult.ordinal() : -1);
		dest.writeString(mDisplayTime);
		dest.writeInt(mIsShowTime);
		dest.writeParcelable(mFriendCardXmlInfo, flags);
	}

	public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
		public ChatMessage createFromParcel(Parcel in) {
			return new ChatMessage(in);
		}

		public ChatMessage[] newArray(int size) {
			return new ChatMessage[size];
		}
	};
}
