/*
 * Holds the detail data of one followed advert: a nested DataCheckAdvertBase, string fields for
 * keyword, content, unread count, time, photo and location, and a list of DataAdvertReply entries.
 * XmlParseAdvertHome builds one instance per parse. That parser sets keyword, content,
 * unreadCount, location, the photo and the reply list, but not the nested check data or the time.
 * writeToParcel and the Parcel constructor handle all eight fields in the same order. The nested
 * object and the list elements are written as parcelables themselves, so every type stored here
 * must stay Parcelable.
 */
package com.welreren.base.logic.access.http.welreren.advert.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.belroto.android.SAndroidUtil;

/**
 * <p/>
 * 关注的动态的默认属性数据类<br>
 */
public class DataAdvertHome implements Parcelable {

    /**
     * 广告校验数据
     */
    private DataCheckAdvertBase mCheckAdvertBase;

    /**
     * 广告标题
     */
    private String mKeyword;

    /**
     * 广告内容
     */
    private String mContent;

    /**
     * 未读数
     */
    private String mUnreadCount;

    /**
     * 回复列表
     */
    private List<DataAdvertReply> replyList;

    /**
     * 广告发布日期
     */
    private String mAdvertTime;

    /**
     * 广告图片地址
     */
    private String mAdvertPhoto;

    /**
     * 广告所在地点
     */
    private String mLocation;

    public DataAdvertHome() {
        super();
    }

    public DataAdvertHome(Parcel source) {
        // writeParcelable stores a class name ahead of the nested object, so the read side needs a
        // class loader that can resolve DataCheckAdvertBase and, for the list, DataAdvertReply;
        // all eight reads must follow the order of writeToParcel.
        mCheckAdvertBase = (DataCheckAdvertBase) source.readParcelable(SAndroidUtil.getClassLoader());
        mKeyword = source.readString();
        mContent = source.readString();
        mUnreadCount = source.readString();
        // readArrayList returns an untyped list, so its element type rests on writeToParcel having
        // written DataAdvertReply items; a null list written by writeList is read back as null.
        replyList = source.readArrayList(SAndroidUtil.getClassLoader());
        mAdvertTime = source.readString();
        mAdvertPhoto = source.readString();
        mLocation = source.readString();
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public String getAdvertPhoto() {
        return mAdvertPhoto;
    }

    public void setAdvertPhoto(String advertPhoto) {
        this.mAdvertPhoto = advertPhoto;
    }

    public String getAdvertTime() {
        return mAdvertTime;
    }

    public void setAdvertTime(String advertTime) {
        this.mAdvertTime = advertTime;
    }

    public DataCheckAdvertBase getCheckAdvertBase() {
        return mCheckAdvertBase;
    }

    public void setCheckAdvertBase(DataCheckAdvertBase checkAdvertBase) {
        this.mCheckAdvertBase = checkAdvertBase;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }

    public String getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public List<DataAdvertReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<DataAdvertReply> replyList) {
        this.replyList = replyList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null mCheckAdvertBase is written as a null marker and read back as null; flags are
        // passed on so the nested object sees the same write context.
        dest.writeParcelable(mCheckAdvertBase, flags);
        dest.writeString(mKeyword);
        dest.writeString(mContent);
        dest.writeString(mUnreadCount);
        // writeList writes each element through writeValue, so every DataAdvertReply is stored
        // with its own writeToParcel and rebuilt by its CREATOR.
        dest.writeList(replyList);
        dest.writeString(mAdvertTime);
        dest.writeString(mAdvertPhoto);
        dest.writeString(mLocation);
    }

    /**
     * The Parcelable contract needs this static field under this exact name; it rebuilds instances
     * through the Parcel constructor.
     */
    public static final Parcelable.Creator<DataAdvertHome> CREATOR = new Parcelable.Creator<DataAdvertHome>() {
        @Override
        public DataAdvertHome createFromParcel(Parcel source) {
            return new DataAdvertHome(source);
        }

        @Override
        public DataAdvertHome[] newArray(int size) {
            return new DataAdvertHome[size];
        }
    };
}
