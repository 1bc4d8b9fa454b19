/*
 * A card entry extended with an integer type and an optional DataCardXmlInfo, parcelable so it can
 * be passed between Android components. writeToParcel writes the base fields, then the type, then
 * the xml info, and the Parcel constructor reads them back in that same order, so the two must be
 * changed together.
 */
package com.welreren.base.logic.access.http.user.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import org.belroto.android.SAndroidUtil;

public class DataBlackCardInfo extends DataCardEntry implements Parcelable {

    private DataCardXmlInfo mCardXmlInfo;
    private int mType;

    public DataBlackCardInfo() {

    }

    public DataBlackCardInfo(Parcel in) {
        super(in);
        mType = in.readInt();
        // SAndroidUtil's class loader is used so the DataCardXmlInfo class can be resolved on
        // read; a null written by writeParcelable reads back as null.
        mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
    }

    public int getType() {

        return mType;
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public DataBlackCardInfo setType(int type) {
        this.mType = type;
        return this;
    }

    public DataCardXmlInfo getCardXmlInfo() {
        return mCardXmlInfo;
    }

    public void setCardXmlInfo(DataCardXmlInfo cardXmlInfo) {
        this.mCardXmlInfo = cardXmlInfo;
    }

    @Override
    public String getDisplayName() {
        String displayName = getCard();

        if (mCardXmlInfo != null) {
            displayName = mCardXmlInfo.getDisplayName();
        }
        else {
            super.getDisplayName();
        }

        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is left entirely to DataCardEntry, so the type and xml info play no part in it.
        return super.equals(o);
    }

    public static final Creator<DataBlackCardInfo> CREATOR = new Creator<DataBlackCardInfo>() {
        @Override
        public DataBlackCardInfo createFromParcel(Parcel in) {
            return new DataBlackCardInfo(in);
        }

        @Override
        public DataBlackCardInfo[] newArray(int size) {
            return new DataBlackCardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mType);
        dest.writeParcelable(mCardXmlInfo, flags);
    }
}
