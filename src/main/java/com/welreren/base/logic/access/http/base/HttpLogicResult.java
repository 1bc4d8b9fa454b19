package com.welreren.base.logic.access.http.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Logic-level outcome of a failed action: the error code that ADActionListener turns into a message,
 * and the server's status word when there was one.
 */
public class HttpLogicResult implements Parcelable {
	private int mErrorValue;
	private String mStatus;

	/**
	 * The error value is 0 and there is no status until they are set.
	 */
	public HttpLogicResult() {}

	public HttpLogicResult(int errorValue) {
		mErrorValue = errorValue;
	}

	public HttpLogicResult(Parcel in) {
		mErrorValue = in.readInt();
		mStatus = in.readString();
	}

	public int getErrorValue() {
		return mErrorValue;
	}

	public void setErrorValue(int errorValue) {
		mErrorValue = errorValue;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is error value, then status; the Parcel constructor reads in this order.
		dest.writeInt(mErrorValue);
		dest.writeString(mStatus);
	}

	public static final Parcelable.Creator<HttpLogicResult> CREATOR = new Parcelable.Creator<HttpLogicResult>() {
		public HttpLogicResult createFromParcel(Parcel in) {
			return new HttpLogicResult(in);
		}

		public HttpLogicResult[] newArray(int size) {
			return new HttpLogicResult[size];
		}
	};
}
