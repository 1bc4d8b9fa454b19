/*
 * Holds one collected post: its collection type, the time it was collected and its publish detail,
 * and carries them across Android Parcels. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them (int, then long, then the Parcelable detail), so the two must
 * always change together or the fields will be read back wrongly.
 */
package com.welreren.base.service.access.welreren.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;

import org.belroto.android.SAndroidUtil;

public class CCollectionItem implements Parcelable {

	private int mType;
	private long mCreateTime;
	private DataPublishDetail mPublishDetail;
	
	public CCollectionItem()
	{
		
	}
	
	public CCollectionItem(Parcel in)
	{
		mType = in.readInt();
		mCreateTime = in.readLong();
		mPublishDetail = in.readParcelable(SAndroidUtil.getClassLoader());
	}
	
	public int getType() {
		return mType;
	}
	public void setType(int type) {
		mType = type;
	}
	public long getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(long createTime) {
		mCreateTime = createTime;
	}
	public DataPublishDetail getPublishDetail() {
		return mPublishDetail;
	}
	public void setPublishDetail(DataPublishDetail publishDetail) {
		mPublishDetail = publishDetail;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mType);
		dest.writeLong(mCreateTime);
		dest.writeParcelable(mPublishDetail, flags);
	}
	
	/**
	 * CREATOR is the static field Android looks up to rebuild items, and arrays of items, from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<CCollectionItem> CREATOR = new Parcelable.Creator<CCollectionItem>() {
		@Override
		public CCollectionItem createFromParcel(Parcel in) {
			return new CCollectionItem(in);
		}
		@Override
		public CCollectionItem[] newArray(int size) {
			return new CCollectionItem[size];
		}
	};
	
}
