/*
 * Holds an offline message's id and URL and makes them Parcelable so that Android can pass them
 * between components. The parcel constructor reads both strings in the same order that
 * writeToParcel writes them; if that order changed, the id and URL would be swapped.
 */
package com.welreren.base.logic.access.http.offmessage.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataOfflineChatMessageEntry implements Parcelable{
	
	private String mOffXmlId;
	private String mOffXmlUrl;

	/**
	 * The order must mirror writeToParcel: id first, then URL.
	 */
	public DataOfflineChatMessageEntry(Parcel source) {
		mOffXmlId = source.readString();
		mOffXmlUrl = source.readString();
	}
	
	/**
	 * Fields stay null until set, for example by the XML parser.
	 */
	public DataOfflineChatMessageEntry() {
	}

	public String getOffXmlId() {
		return mOffXmlId;
	}
	public void setOffXmlId(String offXmlId) {
		this.mOffXmlId = offXmlId;
	}
	public String getOffXmlUrl() {
		return mOffXmlUrl;
	}
	public void setOffXmlUrl(String offXmlUrl) {
		this.mOffXmlUrl = offXmlUrl;
	}
	
	@Override
	public String toString() {
		return "offXmlId:" + mOffXmlId + " offXmlUrl:" + mOffXmlUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mOffXmlId);
		dest.writeString(mOffXmlUrl);
	}
	
	public static final Parcelable.Creator<DataOfflineChatMessageEntry> CREATOR =
			new Parcelable.Creator<DataOfflineChatMessageEntry>() {
		@Override
		public DataOfflineChatMessageEntry createFromParcel(Parcel source) {
			return new DataOfflineChatMessageEntry(source);
		}

		@Override
		public DataOfflineChatMessageEntry[] newArray(int size) {
			return new DataOfflineChatMessageEntry[size];
		}
	};
}
