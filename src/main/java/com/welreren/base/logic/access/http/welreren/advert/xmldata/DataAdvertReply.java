/*
 * Holds one reply shown under an advert as three strings: a head image URL, a time and a card
 * value. XmlParseAdvertHome creates one per head element, taking time and card from the element's
 * attributes and the URL from its text. The replies are then stored as a list in DataAdvertHome
 * and travel in its parcel. The Parcel constructor and writeToParcel share the order headUrl,
 * advertTime, card.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataAdvertReply implements Parcelable{

    /**
     *头像图片地址
     */
    private String mHeadUrl;

    /**
     * 回复时间
     */
    private String mAdvertTime;

    /**
     * 角色
     */
    private String mCard;

    public DataAdvertReply() {
        super();
    }

    /**
     * The order must mirror writeToParcel, because DataAdvertHome's readArrayList restores each
     * reply through CREATOR and this constructor with no field names to guide it.
     */
    public DataAdvertReply(Parcel source) {
        mHeadUrl=source.readString();
        mAdvertTime=source.readString();
        mCard=source.readString();
    }

    public String getHeadUrl() {
        return mHeadUrl;
    }

    public void setHeadUrl(String mheadUrl) {
        this.mHeadUrl = mheadUrl;
    }

    public String getAdvertTime() {
        return mAdvertTime;
    }

    public void setAdvertTime(String mAdvertTime) {
        this.mAdvertTime = mAdvertTime;
    }

    public String getCard() {
        return mCard;
    }

    public void setCard(String mCard) {
        this.mCard = mCard;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHeadUrl);
        dest.writeString(mAdvertTime);
        dest.writeString(mCard);
    }

    /**
     * Used when a DataAdvertHome reply list is read back from a Parcel, so its name and type must
     * stay as they are.
     */
    public static final Parcelable.Creator<DataAdvertReply> CREATOR = new Parcelable.Creator<DataAdvertReply>() {
        @Override
        public DataAdvertReply createFromParcel(Parcel source) {
            return new DataAdvertReply(source);
        }

        @Override
        public DataAdvertReply[] newArray(int size) {
            return new DataAdvertReply[size];
        }
    };
}
