/*
 * Carries a group's id and XML URL and copies them through Android Parcels, id first and then URL,
 * in both the constructor and writeToParcel. Equality and the display name both rest on the id
 * alone.
 */
package com.welreren.base.logic.access.http.group.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;

/**
 * 数据类：群组基本信息
 * 
 */
public class DataGroupEntry implements Parcelable, IDisplayName {
	private String mGroupId;
	private String mGroupXmlUrl;

	public static final Creator<DataGroupEntry> CREATOR = new Creator<DataGroupEntry>() {
		@Override
		public DataGroupEntry createFromParcel(Parcel in) {
			return new DataGroupEntry(in);
		}

		@Override
		public DataGroupEntry[] newArray(int size) {
			return new DataGroupEntry[size];
		}
	};

	public DataGroupEntry(Parcel in) {
		mGroupId = in.readString();
		mGroupXmlUrl = in.readString();
	}

	public DataGroupEntry() {
	}

	public String getGroupId() {
		return mGroupId;
	}

	public DataGroupEntry setGroupId(String groupId) {
		mGroupId = groupId;
		return this;
	}

	public String getGroupXmlUrl() {
		return mGroupXmlUrl;
	}

	public DataGroupEntry setGroupXmlUrl(String groupXmlUrl) {
		mGroupXmlUrl = groupXmlUrl;
		return this;
	}

	/**
	 * The id is always copied, even when null, but the current URL is kept unless the other
	 * entry's URL is non-empty; a null argument changes nothing. Example: merging {id "2", URL ""}
	 * into {id "1", URL "u"} gives {id "2", URL "u"}.
	 */
	public void mergeFrom(DataGroupEntry info) {
		if (info != null) {
			setGroupId(info.getGroupId());
			if (info.getGroupXmlUrl() != null && info.getGroupXmlUrl().length() > 0)
				setGroupXmlUrl(info.getGroupXmlUrl());
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DataGroupEntry) {
			DataGroupEntry groupInfo = (DataGroupEntry) o;
			// An entry with a null id equals nothing, not even itself.
			if (groupInfo.getGroupId() != null && this.getGroupId() != null) {
				if (groupInfo.getGroupId().equals(this.getGroupId()))
					return true;
			}
		}
		return false;
	}

	@Override
	public String getDisplayName() {
		return mGroupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mGroupId);
		dest.writeString(mGroupXmlUrl);
	}
}
