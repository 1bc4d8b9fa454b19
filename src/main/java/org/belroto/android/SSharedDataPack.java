/*
 * Holds a varargs array of values and writes it to a Parcel with writeArray, then rebuilds it on
 * the receiving side with readArray using SAndroidUtil's class loader; getValue returns the first
 * element, or null for a null or empty array.
 */
package org.belroto.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a class, a global data value or event arguments across the shared service's binder.
 */
public class SSharedDataPack implements Parcelable {

	private Object[] mValues;

	public SSharedDataPack(Object... values) {
		mValues = values;
	}

	public Object getValue() {
		return mValues != null && mValues.length > 0 ? mValues[0] : null;
	}

	public Object[] getValues() {
		return mValues;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Every element must be a type Parcel.writeArray can write, otherwise writing throws at
		// runtime.
		dest.writeArray(mValues);
	}

	public static final Parcelable.Creator<SSharedDataPack> CREATOR = new Creator<SSharedDataPack>() {
		@Override
		public SSharedDataPack createFromParcel(Parcel source) {
			return new SSharedDataPack(source.readArray(SAndroidUtil.getClassLoader()));
		}

		@Override
		public SSharedDataPack[] newArray(int size) {
			return new SSharedDataPack[size];
		}
	};
}
