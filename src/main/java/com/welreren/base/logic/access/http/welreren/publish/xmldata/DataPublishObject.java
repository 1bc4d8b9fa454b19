package com.welreren.base.logic.access.http.welreren.publish.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import org.belroto.android.SAndroidUtil;

/**
 * A page of a post, its home or its detail, together with the list entry (DataPublishBase) of the
 * post it belongs to. Subclasses parcel their own fields after the base entry.
 */
public abstract class DataPublishObject implements Parcelable {

	private DataPublishBase mPublishBase;

	public DataPublishObject() {
	}

	public DataPublishObject(Parcel source) {
		// The entry is written first by writeToParcel and must be read first here. A null entry
		// parcels as null and reads back as null.
		mPublishBase = source.readParcelable(SAndroidUtil.getClassLoader());
	}

	public DataPublishBase getPublishBase() {
		return mPublishBase;
	}

	public void setPublishBase(DataPublishBase publishBase) {
		mPublishBase = publishBase;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mPublishBase, flags);
	}
}
