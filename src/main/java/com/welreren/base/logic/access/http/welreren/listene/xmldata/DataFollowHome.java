/*
 * Parcelable holder for one followed home: a listen record, a location string and the list of
 * followed users. The parcel constructor must read the fields in the exact order writeToParcel
 * writes them (listen base, location, user list). Reordering either side would misalign every
 * later field. Equality is decided only by the listen base's record id.
 */
package com.welreren.base.logic.access.http.welreren.listene.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SAndroidUtil;

public class DataFollowHome implements Parcelable {
	private String mLocation;
	private DataListenBase mListenBase;
	private List<DataFollowUserInfo> mFollowUserInfos = new ArrayList<DataFollowUserInfo>();

	@SuppressWarnings("unchecked")
	public DataFollowHome(Parcel source) {
		mListenBase = source.readParcelable(SAndroidUtil.getClassLoader());
		mLocation = source.readString();
		// readArrayList returns an untyped list, hence the suppressed unchecked warning. The list
		// it returns replaces the default empty one.
		mFollowUserInfos = source.readArrayList(SAndroidUtil.getClassLoader());
	}

	public DataFollowHome() {
	}

	public String getLocation() {
		return mLocation;
	}

	public void setLocation(String location) {
		this.mLocation = location;
	}

	public DataListenBase getListenBase() {
		return mListenBase;
	}

	public void setListenBase(DataListenBase listenBase) {
		this.mListenBase = listenBase;
	}

	public List<DataFollowUserInfo> getFollowUserInfos() {
		return mFollowUserInfos;
	}

	public void setFollowUserInfos(List<DataFollowUserInfo> followUserInfos) {
		this.mFollowUserInfos = followUserInfos;
	}

	@Override
	public boolean equals(Object o) {
		boolean bResult = false;

		if (o instanceof DataFollowHome) {
			DataFollowHome dataCardXmlInfo = (DataFollowHome) o;

			// Both objects need a non-null listen base here, or the comparison throws. Two homes
			// with record id 5 are equal whatever their location or users.
			if (dataCardXmlInfo.getListenBase().getRecordId() == getListenBase().getRecordId()) {
				bResult = true;
			}
		} else {
			// For any other type, including null, this falls back to identity, which cannot match,
			// so the result is false.
			bResult = super.equals(o);
		}

		return bResult;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(DataFollowHome.class.getSimpleName().toString());

		if (mLocation != null) {
			buf.append(" mLocation:").append(mLocation);
		}

		if (mListenBase != null) {
			buf.append(" mListenBase:").append(mListenBase.toString());
		}

		if (mFollowUserInfos != null) {
			buf.append(" mFollowUserInfos size:").append(mFollowUserInfos.size());
		}

		return buf.toString();
	}

	public static final Creator<DataFollowHome> CREATOR = new Creator<DataFollowHome>() {

		@Override
		public DataFollowHome[] newArray(int size) {
			return new DataFollowHome[size];
		}

		@Override
		public DataFollowHome createFromParcel(Parcel source) {
			return new DataFollowHome(source);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mListenBase, flags);
		dest.writeString(mLocation);
		dest.writeList(mFollowUserInfos);
	}

}
