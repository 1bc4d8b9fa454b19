/*
 * Base for parsed data classes: a string map holds fields that have no dedicated member. The map
 * is written to and read from a Parcel as one block, so subclasses append their own fields after
 * it.
 */
package com.welreren.base.logic.access.http.base.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

import org.belroto.android.SAndroidUtil;

public class DataUnknown implements Parcelable {
	private Map<String, String> mUnknown = new HashMap<String, String>();

	public DataUnknown() {}

	public DataUnknown(Parcel in) {
		// Reads into the already initialized map, using the class loader from SAndroidUtil.
		in.readMap(mUnknown, SAndroidUtil.getClassLoader());
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value.
	 */
	public String getUnknown(String key) {
		return mUnknown.containsKey(key) ? mUnknown.get(key) : null;
	}

	public void addUnknown(String key, String value) {
		mUnknown.put(key, value);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeMap(mUnknown);
	}

	public static final Parcelable.Creator<DataUnknown> CREATOR = new Parcelable.Creator<DataUnknown>() {

		@Override
		public DataUnknown createFromParcel(Parcel in) {
			return new DataUnknown(in);
		}

		@Override
		public DataUnknown[] newArray(int size) {
			return new DataUnknown[size];
		}

	};
}
