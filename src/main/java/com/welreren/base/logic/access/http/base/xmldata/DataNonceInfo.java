/*
 * Parcelable holder for a card, an IP and a nonce, on top of the key/value map kept by
 * DataUnknown; the setters return this so calls can be chained.
 */
package com.welreren.base.logic.access.http.base.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataNonceInfo extends DataUnknown implements Parcelable {
	private String mCard;
	private String mIP;
	private String mNonce;

	/**
	 * Must read in the same order that writeToParcel writes: the base map first, then card, IP and
	 * nonce. Changing either side alone misaligns every later field.
	 */
	public DataNonceInfo(Parcel in) {
		super(in);
		mCard = in.readString();
		mIP = in.readString();
		mNonce = in.readString();
	}
	public DataNonceInfo() {}

	public String getCard() {
		return mCard;
	}
	public DataNonceInfo setCard(String card) {
		mCard = card;
		return this;
	}
	public String getIp() {
		return mIP;
	}
	public DataNonceInfo setIp(String ip) {
		mIP = ip;
		return this;
	}
	public String getNonce() {
		return mNonce;
	}
	public DataNonceInfo setNonce(String nonce) {
		mNonce = nonce;
		return this;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mCard);
		dest.writeString(mIP);
		dest.writeString(mNonce);
	}

	public static final Parcelable.Creator<DataNonceInfo> CREATOR = new Parcelable.Creator<DataNonceInfo>() {
		public DataNonceInfo createFromParcel(Parcel in) {
			return new DataNonceInfo(in);
		}
		public DataNonceInfo[] newArray(int size) {
			return new DataNonceInfo[size];
		}
	};
}
