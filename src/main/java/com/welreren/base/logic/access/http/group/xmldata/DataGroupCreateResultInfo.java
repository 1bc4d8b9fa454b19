/*
 * Holds the group id, group XML URL and host card from a group-creation reply, and moves them
 * through Android Parcels. The parent writes its two strings first and this class appends the host
 * card, so the Parcel constructor must read them in that same order.
 */
package com.welreren.base.logic.access.http.group.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据类：群组创建基本返回信息
 * 
 */
public class DataGroupCreateResultInfo extends DataGroupEntry implements Parcelable {
	private String mHostCard;

	public static final Creator<DataGroupCreateResultInfo> CREATOR = new Creator<DataGroupCreateResultInfo>() {
		@Override
		public DataGroupCreateResultInfo createFromParcel(Parcel in) {
			return new DataGroupCreateResultInfo(in);
		}

		@Override
		public DataGroupCreateResultInfo[] newArray(int size) {
			return new DataGroupCreateResultInfo[size];
		}
	};

	public DataGroupCreateResultInfo(Parcel in) {
		super(in);
		// Read last, after the parent's id and URL, matching the order writeToParcel uses.
		mHostCard = in.readString();
	}

	public DataGroupCreateResultInfo() {
	}

	public String getHostCard() {
		return mHostCard;
	}

	public void setHostCard(String mHostCard) {
		this.mHostCard = mHostCard;
	}

	@Override
	public String toString() {
		return "groupId:" + super.getGroupId() + " hostCard:" + mHostCard + " groupXmlUrl:" + super.getGroupXmlUrl();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mHostCard);
	}
}
