/*
 * Extends the home-page zone data with a renamed SSID and a list of share entries, and renders the
 * zone, its peers and its shares as one <wifiDetail> XML string. The identify, the peer list and
 * the online count come from the parent class. The two added fields are written to a Parcel after
 * the parent's fields and read back in the same order. Each peer and share entry renders itself
 * and is given the same encoding flags.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.base.xmldata.IToXml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.belroto.android.SAndroidUtil;

public class DataZoneDetailInfo extends DataZoneHomeInfo implements Parcelable, Cloneable,
		IToXml {

	/**
	 * Starts empty, and the setter skips null, so a null argument leaves the current rename in
	 * place.
	 */
	private String mSSIDRename = "";

	/**
	 * The setter stores the given list by reference, so later changes to that list show up here; a
	 * null argument keeps the current list.
	 */
	private List<DataZoneShareDetailEntry> mShareInfoEntryList = new ArrayList<DataZoneShareDetailEntry>();

	public DataZoneDetailInfo() {

	}

	public String getSSIDRename() {
		return mSSIDRename;
	}

	public DataZoneDetailInfo setSSIDRename(String zoneSSIDRename) {
		if (zoneSSIDRename != null) {
			mSSIDRename = zoneSSIDRename;
		}
		return this;
	}

	public List<DataZoneShareDetailEntry> getZoneShareDetailEntryList() {
		return mShareInfoEntryList;
	}

	public DataZoneDetailInfo setZoneShareDetailEntryList(List<DataZoneShareDetailEntry> shares) {
		if (shares != null) {
			mShareInfoEntryList = shares;
		}
		return this;
	}

	/**
	 * Same removal loop as the parent. Every entry whose card matches is removed, and the last one
	 * removed is returned, or null when none matched.
	 */
	@Override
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
	/**
	 * Carries over the identify, the online count and the same peer list object. The rename, the
	 * share list and the zone info stay at the new object's defaults.
	 */
	@Override
	public DataZoneDetailInfo clone() {
		DataZoneDetailInfo info = new DataZoneDetailInfo();
		info.setZoneIdentify(this.getZoneIdentify());
		info.setCurNumInZone(this.getCurNumInZone());
		info.setZonePeerEntryList(this.getZonePeerEntryList());
		return info;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DataZoneDetailInfo) {
			DataZoneDetailInfo zoneInfo = (DataZoneDetailInfo) o;
			if ((zoneInfo.getZoneIdentify().getMac() != null)
					&& (super.getZoneIdentify().getMac() != null)
					&& (zoneInfo.getZoneIdentify().getMac().equals(super.getZoneIdentify().getMac()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return super.getZoneIdentify() == null ? "mZoneIdentify:null" : "mZoneIdentify:"
				+ super.getZoneIdentify().toString();
	}

	/**
	 * peerCount is the size of the peer list, not the stored online count. The MAC is written as
	 * it is, and only the SSID may be HTML-encoded here, while both flags are passed on to each
	 * peer and share entry.
	 */
	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		StringBuilder buf = new StringBuilder();
		buf.append("<wifiDetail>").append("<mac>").append(super.getZoneIdentify().getMac())
				.append("</mac>").append("<ssid>")
				.append(isUseHtmlEncode ? Hbutils.htmlEncode(super.getZoneIdentify().getSSID())
						: super.getZoneIdentify().getSSID())
				.append("</ssid>").append("<peerCount>").append(getZonePeerEntryList().size())
				.append("</peerCount>");

		buf.append("<peerList>");
		for (DataZonePeerEntry peerEntry : getZonePeerEntryList()) {
			buf.append(peerEntry.toXml(isUseHtmlEncode, isUseUriEncode));
		}
		buf.append("</peerList>");
		buf.append("<shareList>");
		for (DataZoneShareDetailEntry detailEntry : getZoneShareDetailEntryList()) {
			buf.append(detailEntry.toXml(isUseHtmlEncode, isUseUriEncode));
		}
		buf.append("</shareList>");
		buf.append("</wifiDetail>");
		return buf.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields must be written first, because the Parcel constructor calls super(in)
		// before reading the rename and the share list; changing this order shifts every later
		// read.
		super.writeToParcel(dest, flags);
		dest.writeString(mSSIDRename);
		dest.writeList(mShareInfoEntryList);
	}

	public static final Parcelable.Creator<DataZoneDetailInfo> CREATOR = new Parcelable.Creator<DataZoneDetailInfo>() {
		public DataZoneDetailInfo createFromParcel(Parcel in) {
			return new DataZoneDetailInfo(in);
		}
		public DataZoneDetailInfo[] newArray(int size) {
			return new DataZoneDetailInfo[size];
		}
	};

	public DataZoneDetailInfo(Parcel in) {
		super(in);
		mSSIDRename = in.readString();
		// The class loader is passed so that the Parcelable share entries inside the list can be
		// rebuilt.
		mShareInfoEntryList = in.readArrayList(SAndroidUtil.getClassLoader());
	}
}
