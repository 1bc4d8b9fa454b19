/*
 * Parcelable status value layered on DataUnknown, which defaults to "ok" when the object is built
 * without a parcel.
 */
package com.welreren.base.logic.access.http.base.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataStatusInfo extends DataUnknown implements Parcelable {
	public DataStatusInfo() {}

	/**
	 * The field initializer runs after super(in) but before this read, so a status read from the
	 * parcel replaces the "ok" default.
	 */
	public DataStatusInfo(Parcel in) {
		super(in);
		mStatus = in.readString();
	}

	private String mStatus = "ok";
	public String getStatus() {
		return mStatus;
	}
	public DataStatusInfo setStatus(String status) {
		mStatus = status;
		return this;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mStatus);
	}

	public static final Parcelable.Creator<DataStatusInfo> CREATOR = new Parcelable.Creator<DataStatusInfo>() {
		public DataStatusInfo createFromParcel(Parcel in) {
			return new DataStatusInfo(in);
		}
		public DataStatusInfo[] newArray(int size) {
			return new DataStatusInfo[size];
		}
	};
}
