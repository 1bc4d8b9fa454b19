/*
 * A card entry with an optional rename string and DataCardXmlInfo, parcelable in the same field
 * order that its Parcel constructor reads back. The display name prefers a non-empty rename, then
 * the xml info's name, and finally the card. Two entries count as equal when their card strings
 * match.
 */
package com.welreren.base.logic.access.http.user.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import org.belroto.android.SAndroidUtil;

public class DataFriendInfo extends DataCardEntry implements Parcelable {


    private String mReName;
	private DataCardXmlInfo mCardXmlInfo;

	public DataFriendInfo() {

	}

    public DataFriendInfo(Parcel in) {
        super(in);
        mReName = in.readString();
		// Read after the rename string because writeToParcel writes them in that order;
		// SAndroidUtil's loader lets the DataCardXmlInfo class be found.
		mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
    }

    public String getReName() {
		return mReName;
	}

	public void setReName(String reName) {
		this.mReName = reName;
	}
	

	

	public DataCardXmlInfo getCardXmlInfo() {
		return mCardXmlInfo;
	}

	public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
		this.mCardXmlInfo = cardXmlInfo;
	}
	
	@Override
	public String getDisplayName()
	{
		String displayName = getCard();
		// An empty rename counts as unset, so "" falls through to the xml info and then to the
		// card.
		if(getReName() != null && getReName().length() > 0)
			displayName = getReName();
		else if (mCardXmlInfo != null)
			displayName = mCardXmlInfo.getDisplayName();
		else
			super.getDisplayName();
		return displayName;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// This matches any DataCardEntry with the same non-null card, so a friend entry can equal
		// a DataBlackCardInfo for that card; a null card falls back to the base comparison.
		if(o instanceof DataCardEntry)
		{
			DataCardEntry cardEntry = (DataCardEntry)o;
			if (getCard() != null && getCard().equals(cardEntry.getCard()))
				return true;
		}

		return super.equals(o);
	}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields go first, then the rename, then the xml info; changing this order breaks
        // the constructor that reads the parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(mReName);
		dest.writeParcelable(mCardXmlInfo, flags);
    }

    public static final Creator<DataFriendInfo> CREATOR = new Creator<DataFriendInfo>() {
        @Override
        public DataFriendInfo createFromParcel(Parcel in) {
            return new DataFriendInfo(in);
        }

        @Override
        public DataFriendInfo[] newArray(int size) {
            return new DataFriendInfo[size];
        }
    };
}
