/*
 * Pairs a replier's card info with the time of the reply, as a lighter counterpart of
 * DataPublishReplyDetail. Both are parcelled so that lists of them can travel inside
 * DataPublishHome. writeToParcel writes the card info first and the time second, and the Parcel
 * constructor reads them back in that order.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

/**
 * <我发布的相关人回复实体类> 
 * 注意区别{@link DataPublishReplyDetail}
 */
public class DataPublishReplyInfo implements Parcelable {

	// 相关人实体类对象
	private DataCardXmlInfo mCardXmlInfo;
	// 回复时间
	private long mReplayTime;

	public DataPublishReplyInfo() {
	}
	
	public DataCardXmlInfo getCardXmlInfo() {
		return mCardXmlInfo;
	}
	
	public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		this.mCardXmlInfo = cardXmlInfo;
	}
	
	public long getReplayTime() {
		return mReplayTime;
	}
	
	public void setReplayTime(long replayTime) {
		this.mReplayTime = replayTime;
	}
	
	/**
	 * The card info may have been written as null, in which case readParcelable returns null and
	 * the time is still read next.
	 */
	public DataPublishReplyInfo(Parcel source) {
		mCardXmlInfo = source.readParcelable(SAndroidUtil.getClassLoader());
		mReplayTime = source.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mCardXmlInfo, flags);
		dest.writeLong(mReplayTime);
	}
	
	public static final Parcelable.Creator<DataPublishReplyInfo> CREATOR = new Parcelable.Creator<DataPublishReplyInfo>() {

		@Override
		public DataPublishReplyInfo createFromParcel(Parcel source) {
			return new DataPublishReplyInfo(source);
		}

		@Override
		public DataPublishReplyInfo[] newArray(int size) {
			return new DataPublishReplyInfo[size];
		}
	};
	
}
