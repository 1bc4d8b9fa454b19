package com.welreren.base.logic.access.http.user.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;

/**
 * The identity of a user card: the card number, the URL of its card XML and the style location,
 * which is also the host that receives the card's uploads. Subclasses parcel these three fields
 * first.
 */
public class DataCardEntry implements Parcelable, IDisplayName {

	private String mCard;
	private String mCardXmlUrl;
	private String mStyleLoc;

	public DataCardEntry() {
	}

	/**
	 * Fields are read in the order writeToParcel writes them. Subclasses read their own fields
	 * after this constructor returns.
	 */
	public DataCardEntry(Parcel in) {
		mCard = in.readString();
		mCardXmlUrl = in.readString();
		mStyleLoc = in.readString();
	}

	public String getCard() {
		return mCard;
	}

	/**
	 * Returns this so the setters can be chained.
	 */
	public DataCardEntry setCard(String card) {
		mCard = card;
		return this;
	}

	public String getCardXmlUrl() {
		return mCardXmlUrl;
	}

	public DataCardEntry setCardXmlUrl(String cardXmlUrl) {
		mCardXmlUrl = cardXmlUrl;
		return this;
	}

	public String getStyleLoc() {
		return mStyleLoc;
	}

	public DataCardEntry setStyleLoc(String styleLoc) {
		mStyleLoc = styleLoc;
		return this;
	}

	/**
	 * A bare entry knows no name, so the card number is shown.
	 */
	@Override
	public String getDisplayName() {
		return mCard;
	}

	/**
	 * Two entries are equal when both have the same non-null card, whatever their subclass.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof DataCardEntry) {
			DataCardEntry entry = (DataCardEntry) o;
			// A null card makes an entry equal only to itself.
			return mCard != null && mCard.equals(entry.getCard());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Equal entries share a non-null card and so share this hash. A null card hashes to 0.
		return mCard == null ? 0 : mCard.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCard);
		dest.writeString(mCardXmlUrl);
		dest.writeString(mStyleLoc);
	}

	/**
	 * Each subclass needs its own CREATOR, since this one always builds a bare DataCardEntry.
	 */
	public static final Parcelable.Creator<DataCardEntry> CREATOR = new Parcelable.Creator<DataCardEntry>() {
		public DataCardEntry createFromParcel(Parcel in) {
			return new DataCardEntry(in);
		}

		public DataCardEntry[] newArray(int size) {
			return new DataCardEntry[size];
		}
	};
}
