/*
 * Represents one "good" mark on a share: the marker's card, a name, and optional card XML info
 * that can supply a preferred display name. It is parcelled together with its nested
 * DataCardXmlInfo and compared by card alone. toString renders it in the "card:name;" form that
 * DataShareInfo.toXml concatenates inside the <good> element.
 */
package com.welreren.base.logic.access.http.wifizone.xml.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.IDisplayName;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

public class DataGood implements Parcelable, IDisplayName {

    public static final Parcelable.Creator<DataGood> CREATOR = new Parcelable.Creator<DataGood>() {

        public DataGood createFromParcel(Parcel in) {
            return new DataGood(in);
        }

        public DataGood[] newArray(int size) {
            return new DataGood[size];
        }
    };

    private String mCard;
    private String mName;
    private DataCardXmlInfo mCardXmlInfo;

    public DataGood() {
    }

    public DataGood(Parcel in) {
        mCard = in.readString();
        mName = in.readString();
        // Uses the app's class loader so the nested DataCardXmlInfo can be instantiated; the read
        // order must match writeToParcel.
        mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
    }

    public String getCard() {
        return mCard;
    }

    /**
     * Setters return this, so calls can be chained.
     */
    public DataGood setCard(String card) {
        mCard = card;
        return this;
    }

    public String getName() {
        return mName;
    }

    public DataGood setName(String name) {
        mName = name;
        return this;
    }

    public DataCardXmlInfo getCardXmlInfo() {
        return mCardXmlInfo;
    }

    public DataGood setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
        mCardXmlInfo = cardXmlInfo;
        return this;
    }

    @Override
    public String getDisplayName() {
        // Prefers the card XML info's display name and falls back to mName when that info or its
        // name is null.
        return mCardXmlInfo == null || mCardXmlInfo.getDisplayName() == null ? mName : mCardXmlInfo.getDisplayName();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DataGood) {
            DataGood good = (DataGood) o;
            // Two goods are equal when their card strings match, whatever their names.
            if (good.getCard().equals(getCard())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // For card "1001" and display name "Ann" this gives "1001:Ann;", one entry of a share's
        // good list.
        return getCard() + ":" + getDisplayName() + ";";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCard);
        dest.writeString(mName);
        dest.writeParcelable(mCardXmlInfo, flags);
    }

}
