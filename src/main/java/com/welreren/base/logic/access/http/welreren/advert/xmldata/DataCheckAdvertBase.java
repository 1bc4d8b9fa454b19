/*
 * Holds one advert record as seven strings: balance, record id, advert id, time, the advertHome
 * value, a page address and the creator's phone. XmlParseAdvertInfo creates one per advert element
 * and fills each field from the matching child element. DataAdvertHome can also carry one as a
 * nested parcelable. Values are kept as raw strings with no parsing or checking, so any numeric or
 * flag meaning is up to the caller. The Parcel constructor and writeToParcel use one shared
 * seven-field order.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataCheckAdvertBase implements Parcelable{

    /**
     *广告余额
     */
    private String mAdBalance;

    /**
     * 该条广告记录ID
     */
    private String mRecId;

    /**
     * 该条广告ID
     */
    private String mAdvertId;

    /**
     * 广告发布时间
     */
    private String mAdvertTime;

    /**
     * 该条广告是否为个人皇朝广告
     */
    private String mAdvertHome;

    /**
     * 网页地址
     */
    private String mAdvertHtml;

    /**
     * 广告创建者手机号
     */
    private String mPhone;

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public DataCheckAdvertBase() {
        super();
    }

    /**
     * Reads in the order adBalance, recId, advertId, advertTime, advertHome, advertHtml, phone,
     * matching writeToParcel; a new field has to go in at the same position on both sides, or
     * every later value lands in the wrong field.
     */
    public DataCheckAdvertBase(Parcel source) {
        mAdBalance=source.readString();
        mRecId=source.readString();
        mAdvertId=source.readString();
        mAdvertTime=source.readString();
        mAdvertHome=source.readString();
        mAdvertHtml=source.readString();
        mPhone=source.readString();
    }

    public String getAdBalance() {
        return mAdBalance;
    }

    public void setAdBalance(String mAdBalance) {
        this.mAdBalance = mAdBalance;
    }

    public String getRecId() {
        return mRecId;
    }

    public void setRecId(String mRecId) {
        this.mRecId = mRecId;
    }

    public String getAdvertId() {
        return mAdvertId;
    }

    public void setAdvertId(String mAdvertId) {
        this.mAdvertId = mAdvertId;
    }

    public String getAdvertTime() {
        return mAdvertTime;
    }

    public void setAdvertTime(String mAdvertTime) {
        this.mAdvertTime = mAdvertTime;
    }

    public String getAdvertHtml() {
        return mAdvertHtml;
    }

    public void setAdvertHtml(String mAdvertHtml) {
        this.mAdvertHtml = mAdvertHtml;
    }

    public String getAdvertHome() {
        return mAdvertHome;
    }

    public void setAdvertHome(String mAdvertHome) {
        this.mAdvertHome = mAdvertHome;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAdBalance);
        dest.writeString(mRecId);
        dest.writeString(mAdvertId);
        dest.writeString(mAdvertTime);
        dest.writeString(mAdvertHome);
        dest.writeString(mAdvertHtml);
        dest.writeString(mPhone);
    }

    /**
     * Also reached from DataAdvertHome's Parcel constructor, whose readParcelable call resolves
     * this class by name and then uses this field to rebuild the nested record.
     */
    public static final Parcelable.Creator<DataCheckAdvertBase> CREATOR = new Parcelable.Creator<DataCheckAdvertBase>() {
        @Override
        public DataCheckAdvertBase createFromParcel(Parcel source) {
            return new DataCheckAdvertBase(source);
        }

        @Override
        public DataCheckAdvertBase[] newArray(int size) {
            return new DataCheckAdvertBase[size];
        }
    };
}
