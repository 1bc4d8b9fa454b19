package com.welreren.base.service.base.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import org.belroto.android.SAndroidUtil;

/**
 * Box of arbitrary values handed across binder in one Parcel. Each value must be something
 * Parcel.writeValue takes: a String, a boxed primitive, a Parcelable, a List or Map of those, ...
 */
public class ShareDataPack implements Parcelable {

	public static final String TAG = "ShareDataPack";

	private Object[] mValues;

	public ShareDataPack(Object... values) {
		// A null array, as from new ShareDataPack((Object[]) null), is kept as an empty pack.
		mValues = values != null ? values : new Object[0];
	}

	/**
	 * The first value, or null for an empty pack.
	 */
	public Object getValue() {
		return mValues.length > 0 ? mValues[0] : null;
	}

	public Object getValue(int i) {
		// There is no bounds check here: an index past the values throws
		// ArrayIndexOutOfBoundsException.
		return mValues[i];
	}

	public Object[] getValues() {
		// This returns the backing array itself, so writing into it changes the pack.
		return mValues;
	}

	@Override
	public String toString() {
		return "ShareDataPack{" + "mValues=" + Arrays.toString(mValues) + '}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ShareDataPack> CREATOR = new Parcelable.Creator<ShareDataPack>() {

		@Override
		public ShareDataPack createFromParcel(Parcel source) {
			// The values carry their class names, so they are rebuilt with the shared class loader.
			return new ShareDataPack(source.readArray(SAndroidUtil.getClassLoader()));
		}

		@Override
		public ShareDataPack[] newArray(int size) {
			return new ShareDataPack[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeArray writes the length and then each value tagged with its type, which readArray
		// in CREATOR undoes in the same order.
		dest.writeArray(mValues);
	}
}
