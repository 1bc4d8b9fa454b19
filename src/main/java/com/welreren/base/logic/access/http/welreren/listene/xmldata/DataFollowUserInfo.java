/*
 * Parcelable wrapper that adds a card info record to the fields DataUnknown carries. The parent's
 * part of the parcel always comes first, followed by the card info.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.DataUnknown;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

public class DataFollowUserInfo extends DataUnknown implements Parcelable {
	private DataCardXmlInfo mDataCardXmlInfo;

	public DataFollowUserInfo(Parcel source) {
		// The parent must consume its fields before the card info is read, mirroring
		// writeToParcel.
		super(source);
		mDataCardXmlInfo = source.readParcelable(SAndroidUtil.getClassLoader());
	}

	public DataFollowUserInfo() {
	}

	public DataCardXmlInfo getCardXmlInfo() {
		return mDataCardXmlInfo;
	}

	public void setDataCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		this.mDataCardXmlInfo = cardXmlInfo;
	}

	/**
	 * Rebuilds instances through the parcel constructor. newArray only allocates an empty array of
	 * the given length.
	 */
	public static final Creator<DataFollowUserInfo> CREATOR = new Creator<DataFollowUserInfo>() {

		@Override
		public DataFollowUserInfo[] newArray(int size) {
			return new DataFollowUserInfo[size];
		}

		@Override
		public DataFollowUserInfo createFromParcel(Parcel source) {
			DataFollowUserInfo value = new DataFollowUserInfo(source);

			return value;
		}
	};


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writing the parent first keeps the layout the parcel constructor expects.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mDataCardXmlInfo, flags);
	}
}
