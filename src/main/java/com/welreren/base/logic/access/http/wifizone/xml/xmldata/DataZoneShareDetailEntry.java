/*
 * Holds one share in a zone (card, share id, share time in milliseconds and the URL of the share's
 * XML) and moves it across Android Parcels and into XML. The string setters ignore null, so an
 * absent value leaves the field as it was, and each setter returns the entry for chaining.
 * writeToParcel and the Parcel constructor must keep the same field order: card, share id, time,
 * URL. The instance toXml renders one share element, and the static toXml wraps a list of them in
 * a shareList element.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IToXml;
import com.welreren.base.logic.access.http.time.TimeUtils;

import java.util.List;

public class DataZoneShareDetailEntry implements Parcelable, Cloneable, IToXml {
	/**
	 * Android calls createFromParcel to rebuild an entry that writeToParcel wrote.
	 */
	public static final Parcelable.Creator<DataZoneShareDetailEntry> CREATOR = new Parcelable.Creator<DataZoneShareDetailEntry>() {
		public DataZoneShareDetailEntry createFromParcel(Parcel in) {
			return new DataZoneShareDetailEntry(in);
		}

		public DataZoneShareDetailEntry[] newArray(int size) {
			return new DataZoneShareDetailEntry[size];
		}
	};
	private String mCard;
	private String mShareId;
	private long mShareTime;
	private String mShareXmlUrl;
	
	public DataZoneShareDetailEntry() {
		
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so swapping any two reads would put the
	 * time or the strings into the wrong fields.
	 */
	public DataZoneShareDetailEntry(Parcel in) {
		mCard= in.readString();
		mShareId=in.readString();
		mShareTime = in.readLong();
		mShareXmlUrl = in.readString();
	}

	public String getCard() {
		return mCard;
	}

	public DataZoneShareDetailEntry setCard(String card) {
		// A null card is ignored, so a fresh entry keeps null and a filled entry keeps its old
		// card.
		if (card != null) {
			mCard = card;
		}
		return this;
	}
	
	public String getShareId() {
		return mShareId;
	}

	public DataZoneShareDetailEntry setShareId(String shareId) {
		if (shareId != null) {
			mShareId = shareId;
		}
		return this;
	}

	public long getShareTime() {
		return mShareTime;
	}

	public DataZoneShareDetailEntry setShareTime(long shareTime) {
		mShareTime = shareTime;
		return this;
	}

	public String getShareXmlUrl() {
		return mShareXmlUrl;
	}

	public DataZoneShareDetailEntry setShareXmlUrl(String shareXmlUrl) {
		if (shareXmlUrl != null) {
			mShareXmlUrl = shareXmlUrl;
		}
		return this;
	}
	
	
	/**
	 * Built through the setters, so only the card, share time and share XML URL are carried into
	 * the new entry.
	 */
	public DataZoneShareDetailEntry clone() {
		DataZoneShareDetailEntry info = new DataZoneShareDetailEntry();
		info.setCard(getCard());
		info.setShareTime(getShareTime());
		info.setShareXmlUrl(getShareXmlUrl());
		return info;
	}
	
	/**
	 * Returns true only when both sides have a non-null card and URL and both pairs match. The
	 * share id and time are not compared, so an entry with a null card or URL equals no entry.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof DataZoneShareDetailEntry) {
			DataZoneShareDetailEntry shareInfo = (DataZoneShareDetailEntry)o;
			if (shareInfo.getCard() != null && mCard != null) {
				if (shareInfo.getShareXmlUrl() != null && mShareXmlUrl != null) {
					if (shareInfo.getCard().equals(mCard) && shareInfo.getShareXmlUrl().equals(mShareXmlUrl )) {
						return true;
					} 
				}
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("card:"+mCard);
		buf.append(" shareXmlUrl:"+mShareXmlUrl);
		return buf.toString();
	}
	
	/**
	 * Produces, for example, <share shareTime="T" card="C1" shareId="S1">U</share>, with the time
	 * formatted by TimeUtils as yyyy-MM-dd HH:mm:ss. A null card or id is appended as the text
	 * "null" by StringBuilder.
	 */
	@Override
	public String toXml(boolean htmlEncode, boolean isUseUriEncode) {
		StringBuilder buf = new StringBuilder();
		buf.append("<share ").append("shareTime").append("=\"").append(TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss", mShareTime)).append("\"").append(" ").append("card").append("=\"").append(mCard).append("\"").append(" ").append("shareId").append("=\"").append(mShareId).append("\"").append(">");
		buf.append(mShareXmlUrl);
		buf.append("</share>");
		return buf.toString();	
	}
	
	/**
	 * Entries are concatenated in list order, and an empty list gives "<shareList></shareList>".
	 */
	public static String toXml(List<DataZoneShareDetailEntry> list, boolean htmlEncode, boolean isUseUriEncode) {
		StringBuilder buf = new StringBuilder();
		buf.append("<shareList>");
		for(DataZoneShareDetailEntry entry : list) {
			buf.append(entry.toXml(htmlEncode, isUseUriEncode));
		}
		buf.append("</shareList>");
		return buf.toString();	
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCard);
		dest.writeString(mShareId);
		dest.writeLong(mShareTime);
		dest.writeString(mShareXmlUrl);
	}
}
