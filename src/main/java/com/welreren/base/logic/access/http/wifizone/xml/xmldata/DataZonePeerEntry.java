/*
 * Represents one person present in a zone as a card entry with an enter time and an attend value
 * that starts as off. The card info object is kept next to the base card fields, and
 * setCardXmlInfo copies its card and card XML URL into the base so the two agree. Equality is
 * checked against other peers and against plain card entries by card value. The entry renders as a
 * <peer> XML element and parcels the base fields first, then its own.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

public class DataZonePeerEntry extends DataCardEntry implements Parcelable, Cloneable, IToXml {

	private DataCardXmlInfo mCardXmlInfo;
	private long mEnterTime;
	private String mAttend = "off";

	public DataZonePeerEntry() {

	}

	public DataCardXmlInfo getCardXmlInfo() {
		return mCardXmlInfo;
	}

	/**
	 * The argument must not be null, because its card and URL are read at once to update the base
	 * DataCardEntry fields.
	 */
	public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		this.mCardXmlInfo = cardXmlInfo;
		this.setCard(cardXmlInfo.getCard());
		this.setCardXmlUrl(cardXmlInfo.getCardXmlUrl());
	}

	public long getEnterTime() {
		return mEnterTime;
	}

	public DataZonePeerEntry setEnterTime(long enterTime) {
		this.mEnterTime = enterTime;
		return this;
	}

	public String getAttend() {
		return mAttend;
	}

	public DataZonePeerEntry setAttend(String attend) {
		this.mAttend = attend;
		return this;
	}

	/**
	 * Overwrites every field without skipping nulls. The source must have card info, since
	 * setCardXmlInfo reads it.
	 */
	public void mergeFrom(DataZonePeerEntry info) {
		if (info != null) {
			setCardXmlInfo(info.getCardXmlInfo());
			setEnterTime(info.getEnterTime());
			setAttend(info.getAttend());
		}
	}

	@Override
	public DataZonePeerEntry clone() {
		DataZonePeerEntry info = new DataZonePeerEntry();
		info.setCardXmlInfo(this.getCardXmlInfo());
		info.setEnterTime(this.getEnterTime());
		info.setAttend(this.getAttend());
		return info;
	}

	/**
	 * Against another peer, both card infos must be set and their cards must be equal. Against a
	 * plain DataCardEntry, that entry's getCard is compared with the card in this peer's card
	 * info.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DataZonePeerEntry) {
			DataZonePeerEntry peer = (DataZonePeerEntry) o;
			if (peer.getCardXmlInfo() != null && this.getCardXmlInfo() != null
					&& peer.getCardXmlInfo().getCard().equals(this.getCardXmlInfo().getCard())) {
				return true;
			}
		} else if (o instanceof DataCardEntry) {
			DataCardEntry cardEntry = (DataCardEntry) o;
			if (this.getCardXmlInfo() != null
					&& cardEntry.getCard().equals(this.getCardXmlInfo().getCard())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return "mCard:" + mCardXmlInfo.getCard() + " attend:" + mAttend;
	}

	/**
	 * The encoding flags are not used here: the card and attend values go straight into attribute
	 * values, and the card XML URL goes into its element as it is.
	 */
	@Override
	public String toXml(boolean isUseHtmlEncode, boolean isUseUriEncode) {
		StringBuilder buf = new StringBuilder();
		buf.append("<peer").append(" ").append("card=").append("\"")
				.append(getCardXmlInfo().getCard()).append("\"").append(" ").append("attend=")
				.append("\"").append(getAttend()).append("\"").append(">");
		buf.append("<cardXml>").append(getCardXmlInfo().getCardXmlUrl()).append("</cardXml>");
		buf.append("<enterTime>")
				.append(TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss", getEnterTime()))
				.append("</enterTime>");
		buf.append("</peer>");
		return buf.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Base fields are written first to match the super(in) call that starts the Parcel
		// constructor, followed by the card info, the enter time and the attend value.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(mCardXmlInfo, flags);
		dest.writeLong(mEnterTime);
		dest.writeString(mAttend);
	}

	public static final Parcelable.Creator<DataZonePeerEntry> CREATOR = new Parcelable.Creator<DataZonePeerEntry>() {
		public DataZonePeerEntry createFromParcel(Parcel in) {
			return new DataZonePeerEntry(in);
		}
		public DataZonePeerEntry[] newArray(int size) {
			return new DataZonePeerEntry[size];
		}
	};

	public DataZonePeerEntry(Parcel in) {
		super(in);
		mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
		mEnterTime = in.readLong();
		mAttend = in.readString();
	}
}
