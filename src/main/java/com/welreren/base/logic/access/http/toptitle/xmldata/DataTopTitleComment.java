/*
 * Holds one comment on a news entry and parcels it. A comment has a user id, which the accessors
 * expose as a comment id, a vote count, a time, content, the raw user XML, the user's name, area
 * and photo, and a nested DataCardXmlInfo. The comment parser sets only the id, count, time,
 * content and user XML. The other fields are reached only through their setters here. Reading and
 * writing go field by field in one fixed order, and the nested card travels as its own Parcelable.
 */
package com.welreren.base.logic.access.http.toptitle.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;

import org.belroto.android.SAndroidUtil;

/**
 * 功能:TopTitleComment数据实体
 */
public class DataTopTitleComment implements Parcelable{
	
	/**
	 * Read and written through getCommentId and setCommentId. The comment parser stores the text
	 * of the commentId element here.
	 */
	private String mUserId;
	
	/**
	 * Filled from the ding element. The parser sets 0 when that element is empty.
	 */
	private int mCount;
	
	private String mTime;
	
	private String mContent;
	
	/*
	 * 用户UserXml
	 */
	private String mUserXml;
	
	private String mUserName;
	
	private String mUserArea;
	
	private String mPhotoUrl;
	
	/*
	 * 用户UserCard实体
	 */
	private DataCardXmlInfo mCardXmlInfo;
	
	

	/**
	 * The read order is one string, one int, six strings and then the nested card. This mirrors
	 * writeToParcel exactly.
	 */
	public DataTopTitleComment(Parcel in){
		mUserId		= in.readString();
		mCount		= in.readInt();
		mTime		= in.readString();
		mContent	= in.readString();
		mUserXml	= in.readString();
		mUserName 	= in.readString();
		mUserArea	= in.readString();
		mPhotoUrl	= in.readString();
		// Passes the class loader from SAndroidUtil so that the nested card's class can be
		// resolved. If a null card was written, readParcelable gives back null.
		mCardXmlInfo = in.readParcelable(SAndroidUtil.getClassLoader());
	}
	
	/**
	 * All fields start null or 0. The parser and the setters fill them afterwards.
	 */
	public DataTopTitleComment(){
		
	}
	
	/**
	 * @return mUserXml
	 */
	public String getUserXml() {
		return mUserXml;
	}

	/**
	 * @param 对mUserXml进行赋值
	 */
	public void setUserXml(String mUserXml) {
		this.mUserXml = mUserXml;
	}

	/**
	 * @return mUserId
	 */
	public String getCommentId() {
		return mUserId;
	}

	/**
	 * @param 对mUserId进行赋值
	 */
	public void setCommentId(String commentId) {
		mUserId = commentId;
	}

	/**
	 * @return mCount
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * @param 对mCount进行赋值
	 */
	public void setCount(int count) {
		mCount = count;
	}

	/**
	 * @return mTime
	 */
	public String getTime() {
		return mTime;
	}

	/**
	 * @param 对mTime进行赋值
	 */
	public void setTime(String time) {
		mTime = time;
	}

	/**
	 * @return mContent
	 */
	public String getContent() {
		return mContent;
	}

	/**
	 * @param 对mContent进行赋值
	 */
	public void setContent(String content) {
		mContent = content;
	}

	/**
	 * @return mUserName
	 */
	public String getUserName() {
		return mUserName;
	}

	/**
	 * @param 对mUserName进行赋值
	 */
	public void setUserName(String userName) {
		mUserName = userName;
	}

	/**
	 * @return mUserArea
	 */
	public String getUserArea() {
		return mUserArea;
	}

	/**
	 * @param 对mUserArea进行赋值
	 */
	public void setUserArea(String userArea) {
		mUserArea = userArea;
	}

	/**
	 * @return mPhotoUrl
	 */
	public String getPhotoUrl() {
		return mPhotoUrl;
	}

	/**
	 * @param 对mPhotoUrl进行赋值
	 */
	public void setPhotoUrl(String photoUrl) {
		mPhotoUrl = photoUrl;
	}
	
	

	/**
	 * @return mCardXmlInfo
	 */
	public DataCardXmlInfo getDataCardXml() {
		return mCardXmlInfo;
	}

	/**
	 * @param 对mCardXmlInfo进行赋值
	 */
	public void setDataCardXml(DataCardXmlInfo cardXmlInfo) {
		mCardXmlInfo = cardXmlInfo;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUserId);
		dest.writeInt(mCount);
		dest.writeString(mTime);
		dest.writeString(mContent);
		dest.writeString(mUserXml);
		dest.writeString(mUserName);
		dest.writeString(mUserArea);
		dest.writeString(mPhotoUrl);
		// Passes the flags on to the nested card's own writeToParcel. A null card is written as a
		// null marker, which the constructor reads back as null.
		dest.writeParcelable(mCardXmlInfo, flags);
	}
	
	/**
	 * Parcel uses this CREATOR to rebuild single comments and arrays of comments.
	 */
	public static final Creator<DataTopTitleComment> CREATOR = new Creator<DataTopTitleComment>() {  
        public DataTopTitleComment createFromParcel(Parcel in) { 
        	return new DataTopTitleComment(in);  
        }  
        public DataTopTitleComment[] newArray(int size) {  
            return new DataTopTitleComment[size];  
        }  
    };  
}
