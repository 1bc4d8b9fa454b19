/*
 * Holds the data for one reply: the post id, a record id, the reply time and the reply text as
 * XML. These four fields are carried across processes as a Parcel. CREATOR builds instances
 * through the Parcel constructor, which reads the fields in the order writeToParcel writes them.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataPublishReplyEntry implements Parcelable{

	private String mPostId;//博文Id
	/**
	 * Defaults to 0, unlike the record id in DataPublishBase, which starts at -1.
	 */
	private long mRecordId;// 记录Id

	private long mReplyTime;// 回复日期时间
	private String mReplyXml;// 回复文

	public DataPublishReplyEntry() {
	}

	/**
	 * The order is string, long, long, string, and any change here must be matched in
	 * writeToParcel.
	 */
	public DataPublishReplyEntry(Parcel in) {
		mPostId = in.readString();
		mRecordId = in.readLong();
		mReplyTime = in.readLong();
		mReplyXml = in.readString();
	}
	
	public void setPostId(String postId) {
		this.mPostId = postId;
	}

	public String getPostId() {
		return mPostId;
	}

	public long getRecordId() {
		return mRecordId;
	}

	public void setRecordId(long recordId) {
		this.mRecordId = recordId;
	}

	public long getReplyTime() {
		return mReplyTime;
	}

	public void setReplyTime(long replyTime) {
		this.mReplyTime = replyTime;
	}

	public String getReplyXml() {
		return mReplyXml;
	}

	public void setReplyXml(String replyXml) {
		this.mReplyXml = replyXml;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mPostId);
		dest.writeLong(mRecordId);
		dest.writeLong(mReplyTime);
		dest.writeString(mReplyXml);
	}
	
	public static final Parcelable.Creator<DataPublishReplyEntry> CREATOR = new Parcelable.Creator<DataPublishReplyEntry>() {
		@Override
		public DataPublishReplyEntry createFromParcel(Parcel in) {
			return new DataPublishReplyEntry(in);
		}

		@Override
		public DataPublishReplyEntry[] newArray(int size) {
			return new DataPublishReplyEntry[size];
		}
	};

}
