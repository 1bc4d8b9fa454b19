/*
 * Parcelable record of one listen entry, holding ids, counts and either a keyword or a location.
 * writeToParcel and the parcel constructor must list the ten fields in the same order. Equality is
 * by keyword alone. toLocationXml renders the location-related fields as a small nearby XML
 * fragment.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.location.DataLocation;

import org.belroto.android.SAndroidUtil;

public class DataListenBase implements Parcelable {
	/**
	 * Defaults to -1 until setRecordId assigns an id.
	 */
	private long mRecordId = -1;
	private String mFollowId;
	private long mCreateTime;
	private String mFollowHomeUrl;
	private long mPostCount;

	private long mHistoryPostCount;// 上次查看的历史发布数

	private String mLocation;
	private DataLocation mDataLocation;

	private String mKeyword;
	private boolean mbAdded;// 是否已添加


	public String getFollowId() {
		return mFollowId;
	}

	public void setFollowId(String mFollowId) {
		this.mFollowId = mFollowId;
	}

	public long getRecordId() {
		return mRecordId;
	}

	public void setRecordId(long mRecordId) {
		this.mRecordId = mRecordId;
	}

	public long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getFollowHomeUrl() {
		return mFollowHomeUrl;
	}

	public void setFollowHomeUrl(String mFollowHomeUrl) {
		this.mFollowHomeUrl = mFollowHomeUrl;
	}

	public long getPostCount() {
		return mPostCount;
	}

	public void setPostCount(long mPostCount) {
		this.mPostCount = mPostCount;
	}

	public long getHistoryPostCount() {
		return mHistoryPostCount;
	}

	public void setHistoryPostCount(long historyPostCount) {
		mHistoryPostCount = historyPostCount;
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String mLocation) {
		this.mLocation = mLocation;
	}

	public DataLocation getDataLocation() {
		return mDataLocation;
	}

	public void setDataLocation(DataLocation mDataLocation) {
		this.mDataLocation = mDataLocation;
	}
	
	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public boolean isAdded() {
		return mbAdded;
	}

	public void setAdded(boolean bAdded) {
		this.mbAdded = bAdded;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mFollowId);
		dest.writeLong(mRecordId);
		dest.writeLong(mCreateTime);
		dest.writeString(mFollowHomeUrl);
		dest.writeLong(mPostCount);

		dest.writeLong(mHistoryPostCount);

		dest.writeString(mLocation);
		dest.writeParcelable(mDataLocation, flags);

		dest.writeString(mKeyword);
		
		// Stored as one byte, 1 for true and 0 for false. The constructor treats only 1 as true.
		dest.writeByte((byte) (mbAdded?1:0));
	}

	public static final Creator<DataListenBase> CREATOR = new Creator<DataListenBase>() {

		@Override
		public DataListenBase[] newArray(int size) {
			return new DataListenBase[size];
		}

		@Override
		public DataListenBase createFromParcel(Parcel source) {
			return new DataListenBase(source);
		}
	};

	@Override
	public boolean equals(Object o) {
		boolean bResult = false;

		if (o instanceof DataListenBase) {
			DataListenBase cardXmlInfo = (DataListenBase) o;

			// Matches when it is the same object or when both keywords are non-null and equal.
			// Record id and location are ignored, so entries with keyword "news" and ids 3 and 7
			// are equal, while two keyword-less entries are equal only if they are the same
			// object.
			if (cardXmlInfo == this || (cardXmlInfo.mKeyword != null && cardXmlInfo.mKeyword.equals(mKeyword))) {
				bResult = true;
			}
		}

		return bResult;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them, so any change to one side
	 * must be made to the other.
	 */
	public DataListenBase(Parcel source) {
		mFollowId = source.readString();
		mRecordId = source.readLong();
		mCreateTime = source.readLong();
		mFollowHomeUrl = source.readString();
		mPostCount = source.readLong();
		mHistoryPostCount = source.readLong();
		mLocation = source.readString();
		mDataLocation = source.readParcelable(SAndroidUtil.getClassLoader());

		mKeyword = source.readString();
		
		int n = source.readByte();
		mbAdded = (n==1);
	}

	public DataListenBase() {
	}

	
	/**
	 * Null strings are appended through "" + value and so appear as the text null; an unset follow
	 * id, for example, gives <followId>null</followId>. A missing DataLocation instead yields an
	 * empty dataLocation element. Keyword, record id and the added flag are left out.
	 */
	public String toLocationXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<nearby>");

		buf.append("<followId>").append("" + getFollowId()).append("</followId>");
		buf.append("<location>").append("" + getLocation()).append("</location>");
		buf.append("<dataLocation>").append(getDataLocation() != null ? getDataLocation().toXml(false, false) : "")
				.append("</dataLocation>");
		buf.append("<followHome>").append("" + getFollowHomeUrl()).append("</followHome>");
		buf.append("<postCount>").append("" + getPostCount()).append("</postCount>");

		buf.append("<historyPostCount>").append("" + getHistoryPostCount()).append("</historyPostCount>");

		buf.append("</nearby>");

		return buf.toString();
	}
	
}
