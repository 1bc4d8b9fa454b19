/*
 * Describes one reply to a post: reply id, text, time, the id of the replied-to post, the
 * replier's card info and a DataPublishReplyEntry. These sit on top of the DataCardEntry fields it
 * extends. Parcelling writes the superclass data first. Two replies are equal when their reply ids
 * match, which lets list lookups such as those on DataPublishHome's reply details find or remove a
 * reply by id.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

/**
 * <博文回复详情>
 */
public class DataPublishReplyDetail extends DataCardEntry implements Parcelable {

	private String mReplyId;// 回复博文id
	private String mReplyContent;// 回复内容
	private long mReplyTime;// 回复时间
	private String mPostId;// 回复博文被回复对应博文id
	
	// 相关人xml对象实体类
	private DataCardXmlInfo mCardXmlInfo;
	// 回复文xml参数实体类
	private DataPublishReplyEntry mReplyEntry;
	
	
	public DataPublishReplyDetail() {
	}
	
	/**
	 * super(in) must run first because writeToParcel writes the DataCardEntry data before this
	 * class's fields. The rest follow the same order and end with the two nested parcelables.
	 */
	public DataPublishReplyDetail(Parcel in) {
		super(in);
		mReplyId = in.readString();
		mReplyContent = in.readString();
		mReplyTime = in.readLong();
		mPostId = in.readString();
		// A nested object written as null comes back as null here.
		mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
		mReplyEntry = in.readParcelable(SAndroidUtil.getClassLoader());
	}
	

	public DataPublishReplyEntry getReplyEntry() {
		return mReplyEntry;
	}
	
	public void setReplyEntry(DataPublishReplyEntry replyEntry) {
		this.mReplyEntry = replyEntry;
	}
	
	public DataCardXmlInfo getCardXmlInfo() {
		return mCardXmlInfo;
	}
	
	public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		this.mCardXmlInfo = cardXmlInfo;
	}
	
	public String getReplyContent() {
		return mReplyContent;
	}
	
	public void setReplyContent(String replyContent) {
		this.mReplyContent = replyContent;
	}
	
	public long getReplyTime() {
		return mReplyTime;
	}
	
	public void setReplyTime(long replyTime) {
		this.mReplyTime = replyTime;
	}
	
	public String getPostId() {
		return mPostId;
	}
	
	public void setPostId(String postId) {
		this.mPostId = postId;
	}
	
	public String getReplyId() {
		return mReplyId;
	}
	
	public void setReplyId(String replyId) {
		this.mReplyId = replyId;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof DataPublishReplyDetail) {
			DataPublishReplyDetail replyDetail = (DataPublishReplyDetail)o;
			if(replyDetail.getReplyId().equals(this.getReplyId())) {
				return true;
			} else {
				return false;
			}
		}
		 
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This order is the contract the Parcel constructor reads back, so a new field must be added
	 * at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mReplyId);
		dest.writeString(mReplyContent);
		dest.writeLong(mReplyTime);
		dest.writeString(mPostId);
		dest.writeParcelable(mCardXmlInfo, flags);
		dest.writeParcelable(mReplyEntry, flags);
	}
	
	public static final Parcelable.Creator<DataPublishReplyDetail> CREATOR = new Parcelable.Creator<DataPublishReplyDetail>() {
		@Override
		public DataPublishReplyDetail createFromParcel(Parcel in) {
			return new DataPublishReplyDetail(in);
		}

		@Override
		public DataPublishReplyDetail[] newArray(int size) {
			return new DataPublishReplyDetail[size];
		}
	};

}
