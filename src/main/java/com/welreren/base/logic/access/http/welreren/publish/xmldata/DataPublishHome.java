/*
 * Summarises one published post on top of the DataPublishObject fields: keyword, content, an
 * unread count and two reply lists. One list holds lightweight DataPublishReplyInfo entries and
 * the other holds full DataPublishReplyDetail entries. It is carried only as a Parcel and, unlike
 * the detail class, has no XML form.
 */
package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * <发布博文情况汇总实体类>
 */
public class DataPublishHome extends DataPublishObject implements Parcelable {
	
	// 相关人回复
	private List<DataPublishReplyInfo> mReplyInfos = new ArrayList<DataPublishReplyInfo>();
	/**
	 * Both lists start empty, so a default-constructed instance returns non-null lists until a
	 * setter or a Parcel supplies null.
	 */
	private List<DataPublishReplyDetail> mReplyDetails = new ArrayList<DataPublishReplyDetail>();
	
	// 关键词
	private String mKeyword;
	// 内容
	private String mContent;
	// 未读数量
	private long mUnreadCount;
	
	public DataPublishHome() {
	}
	
	/**
	 * Reads in writeToParcel's order: superclass fields, keyword, content, the unread count as a
	 * long, then reply infos and reply details. The lists read here replace the empty ones from
	 * the field initialisers.
	 */
	public DataPublishHome(Parcel source) {
		super(source);
		mKeyword = source.readString();
		mContent = source.readString();
		mUnreadCount = source.readLong();
		mReplyInfos = source.readArrayList(SAndroidUtil.getClassLoader());
		mReplyDetails = source.readArrayList(SAndroidUtil.getClassLoader());
	}
	
	public long getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(long unreadCount) {
		this.mUnreadCount = unreadCount;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}

	public List<DataPublishReplyInfo> getReplyInfos() {
		return mReplyInfos;
	}

	public void setReplyInfos(List<DataPublishReplyInfo> replyInfos) {
		this.mReplyInfos = replyInfos;
	}
	
	public List<DataPublishReplyDetail> getReplyDetails() {
		return mReplyDetails;
	}

	public void setReplyDetails(List<DataPublishReplyDetail> replyDetails) {
		this.mReplyDetails = replyDetails;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mKeyword);
		dest.writeString(mContent);
		dest.writeLong(mUnreadCount);
		// Each element is written through its own Parcelable implementation, so the parcel order
		// of the reply classes is also part of this object's layout.
		dest.writeList(mReplyInfos);
		dest.writeList(mReplyDetails);
	}

	public static final Parcelable.Creator<DataPublishHome> CREATOR = new Parcelable.Creator<DataPublishHome>() {

		@Override
		public DataPublishHome createFromParcel(Parcel source) {
			return new DataPublishHome(source);
		}

		@Override
		public DataPublishHome[] newArray(int size) {
			return new DataPublishHome[size];
		}
	};


}
