/*
 * Holds one advert-type record as four strings (type, followHome, advertCount, recId) and lets it
 * cross Android Parcel boundaries. XmlParseAdvertBase creates one instance per adType element and
 * fills it through the setters. The Parcel constructor and writeToParcel then copy the four fields
 * in one fixed order. Fields stay null until set, and a null string written with writeString comes
 * back as null after the round trip.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p/>
 * 动态默认属性数据类（亦即某一条广告信息的默认项）
 */
public class DataAdvertBase implements Parcelable {

    /**
     * 动态类型
     */
    private String mType;
    /**
     * 是否关注皇朝动态
     */
    private String mFollowHome;
    /**
     * 广告数量
     */
    private String mAdvertCount;
    /**
     * 该动态记录的ID
     */
    private String mRecId;

    public DataAdvertBase() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (type, followHome,
     * advertCount, recId); a Parcel carries no field names, so changing the order on one side only
     * would put each value into the wrong field.
     */
    public DataAdvertBase(Parcel source) {
        mType = source.readString();
        mFollowHome = source.readString();
        mAdvertCount = source.readString();
        mRecId = source.readString();
    }

    public String getRecId() {
        return mRecId;
    }

    public void setRecId(String recId) {
        this.mRecId = recId;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getFollowHome() {
        return mFollowHome;
    }

    public void setFollowHome(String followHome) {
        this.mFollowHome = followHome;
    }

    public String getAdvertCount() {
        return mAdvertCount;
    }

    public void setAdvertCount(String advertCount) {
        this.mAdvertCount = advertCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mFollowHome);
        dest.writeString(mAdvertCount);
        dest.writeString(mRecId);
    }

    /**
     * Android finds this static field by name when it rebuilds instances, including array
     * creation, so it must keep the name CREATOR; each record is restored through the Parcel
     * constructor above.
     */
    public static final Parcelable.Creator<DataAdvertBase> CREATOR = new Parcelable.Creator<DataAdvertBase>() {
        @Override
        public DataAdvertBase createFromParcel(Parcel source) {
            return new DataAdvertBase(source);
        }

        @Override
        public DataAdvertBase[] newArray(int size) {
            return new DataAdvertBase[size];
        }
    };
}
