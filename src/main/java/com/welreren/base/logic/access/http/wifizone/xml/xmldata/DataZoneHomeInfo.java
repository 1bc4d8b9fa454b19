/*
 * Holds what a zone's home view needs: the zone's identify, an optional DataZoneInfo, a list of
 * peers and an online person count. The setters for the identify and the peer list return this for
 * chaining and skip null, so those fields keep their earlier value. Equality rests only on the
 * identify's MAC. Parcel writing and the Parcel constructor walk the four fields in one fixed
 * order, and subclasses add their own fields after it.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.SAndroidUtil;

public class DataZoneHomeInfo implements Parcelable, Cloneable {

	private DataZoneIdentify mZoneIdentify;
	private DataZoneInfo mDataZoneInfo;
	/**
	 * Starts as an empty list and the setter ignores null, so it stays non-null unless a parcel
	 * supplies null.
	 */
	private List<DataZonePeerEntry> mZonePeerEntryList = new ArrayList<DataZonePeerEntry>();

	private int mZoneOnlinePersonNum;

	public DataZoneHomeInfo() {

	}

	public DataZoneInfo getDataZoneInfo() {
		return mDataZoneInfo;
	}

	public void setDataZoneInfo(DataZoneInfo dataZoneInfo) {
		this.mDataZoneInfo = dataZoneInfo;
	}

	public DataZoneIdentify getZoneIdentify() {
		return mZoneIdentify;
	}

	public DataZoneHomeInfo setZoneIdentify(DataZoneIdentify identify) {
		if (identify != null) {
			mZoneIdentify = identify;
		}
		return this;
	}

	public int getCurNumInZone() {
		return mZoneOnlinePersonNum;
	}

	public DataZoneHomeInfo setCurNumInZone(int personNumInZone) {
		mZoneOnlinePersonNum = personNumInZone;
		return this;
	}

	public List<DataZonePeerEntry> getZonePeerEntryList() {
		return mZonePeerEntryList;
	}

	public DataZoneHomeInfo setZonePeerEntryList(List<DataZonePeerEntry> peers) {
		if (peers != null) {
			mZonePeerEntryList = peers;
		}
		return this;
	}

	/**
	 * Shallow: the new object points at the same identify, peer list and zone info, so editing the
	 * peer list of either object changes both.
	 */
	@Override
	public DataZoneHomeInfo clone() {
		DataZoneHomeInfo info = new DataZoneHomeInfo();
		info.setZoneIdentify(this.getZoneIdentify());
		info.setCurNumInZone(this.getCurNumInZone());
		info.setZonePeerEntryList(this.getZonePeerEntryList());
		info.setDataZoneInfo(this.getDataZoneInfo());
		return info;
	}

	/**
	 * True only when both identify MACs are non-null and equal. Both objects must have an identify
	 * set, since it is dereferenced before any null check.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DataZoneHomeInfo) {
			DataZoneHomeInfo zoneInfo = (DataZoneHomeInfo) o;
			if ((zoneInfo.getZoneIdentify().getMac() != null) && (mZoneIdentify.getMac() != null)
					&& (zoneInfo.getZoneIdentify().getMac().equals(mZoneIdentify.getMac()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "mZoneIdentify:" + mZoneIdentify.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor below: identify, zone info, peer list,
	 * count.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(mZoneIdentify, flags);
		dest.writeParcelable(mDataZoneInfo, flags);
		dest.writeList(mZonePeerEntryList);
		dest.writeInt(mZoneOnlinePersonNum);
	}

	public static final Parcelable.Creator<DataZoneHomeInfo> CREATOR = new Parcelable.Creator<DataZoneHomeInfo>() {
		public DataZoneHomeInfo createFromParcel(Parcel in) {
			return new DataZoneHomeInfo(in);
		}

		public DataZoneHomeInfo[] newArray(int size) {
			return new DataZoneHomeInfo[size];
		}
	};

	public DataZoneHomeInfo(Parcel in) {
		mZoneIdentify = in.readParcelable(SAndroidUtil.getClassLoader());
		mDataZoneInfo = in.readParcelable(SAndroidUtil.getClassLoader());
		mZonePeerEntryList = in.readArrayList(SAndroidUtil.getClassLoader());
		mZoneOnlinePersonNum = in.readInt();
	}

	/**
	 * Walks the whole list and removes every entry whose card equals the argument. With cards [a,
	 * b, a] and card a, both a entries are removed and the second one is returned; null is
	 * returned when nothing matched. Each entry needs its card info set, since its card is read.
	 */
	public DataZonePeerEntry clearPeerEntryByCard(String card) {
		List<DataZonePeerEntry> list = getZonePeerEntryList();

		DataZonePeerEntry delEntry = null;

		if (list != null) {
			Iterator<DataZonePeerEntry> it = list.iterator();
			while (it.hasNext()) {
				DataZonePeerEntry entry = it.next();
				if (entry.getCardXmlInfo().getCard().equals(card)) {
					it.remove();
					delEntry = entry;
				}
			}
		}
		return delEntry;
	}
}
