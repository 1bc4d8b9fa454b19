/*
 * Identifies a zone by MAC, SSID and zone ID, with equality decided by the MAC alone. Each setter
 * accepts only non-null, non-empty strings, so mergeFrom and clone copy across only the fields
 * that hold a value and leave the rest untouched.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;

public class DataZoneIdentify implements Parcelable, Cloneable, IDisplayName {

	private String mMac;
	private String mSSID;
	private String mZoneID;

	public DataZoneIdentify() {

	}

	public String getMac() {
		return mMac;
	}

	/**
	 * A null or empty argument is ignored and the old MAC stays; the SSID and zone ID setters
	 * behave the same way.
	 */
	public DataZoneIdentify setMac(String mac) {
		if (mac != null && mac.length() != 0) {
			mMac = mac;
		}
		return this;
	}

	public String getSSID() {
		return mSSID;
	}

	public DataZoneIdentify setSSID(String ssid) {
		if (ssid != null && ssid.length() != 0) {
			mSSID = ssid;
		}
		return this;
	}

	public String getZoneID() {
		return mZoneID;
	}

	public DataZoneIdentify setZoneID(String zoneID) {
		if (zoneID != null && zoneID.length() != 0) {
			mZoneID = zoneID;
		}
		return this;
	}

	/**
	 * Example: this object has MAC m1 and SSID s1, and the source has MAC null and SSID s2.
	 * Afterwards the MAC is m1 and the SSID is s2.
	 */
	public void mergeFrom(DataZoneIdentify info) {
		if (info != null) {
			setMac(info.getMac());
			setSSID(info.getSSID());
			setZoneID(info.getZoneID());
		}
	}

	@Override
	public DataZoneIdentify clone() {
		DataZoneIdentify info = new DataZoneIdentify();
		info.setMac(getMac());
		info.setSSID(getSSID());
		info.setZoneID(getZoneID());
		return info;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DataZoneIdentify) {
			DataZoneIdentify cardInfo = (DataZoneIdentify) o;
			if (cardInfo.getMac() != null && mMac != null && cardInfo.getMac().equals(mMac)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "Mac:" + mMac + " SSID:" + mSSID;
	}

	/**
	 * Falls back to the MAC when no SSID is set.
	 */
	@Override
	public String getDisplayName() {
		return mSSID != null ? mSSID : mMac;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Written in the order the Parcel constructor reads them: MAC, SSID, zone ID.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mMac);
		dest.writeString(mSSID);
		dest.writeString(mZoneID);
	}

	public static final Parcelable.Creator<DataZoneIdentify> CREATOR = new Parcelable.Creator<DataZoneIdentify>() {
		public DataZoneIdentify createFromParcel(Parcel in) {
			return new DataZoneIdentify(in);
		}

		public DataZoneIdentify[] newArray(int size) {
			return new DataZoneIdentify[size];
		}
	};

	public DataZoneIdentify(Parcel in) {
		mMac = in.readString();
		mSSID = in.readString();
		mZoneID = in.readString();
	}
}
