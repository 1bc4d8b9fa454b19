/*
 * Holds one news entry from the top-title list and moves it between Android components as a
 * Parcelable. The entry has an id, link, title, creation time, group name, photo URL and comment
 * count. The XML handler creates an empty instance and fills it through the setters. The Parcel
 * constructor and writeToParcel work as a pair and must keep the same field order and types,
 * because a Parcel is read by position.
 */
package com.welreren.base.logic.access.http.toptitle.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能:TopTitle数据实体
 */
public class DataTopTitle implements Parcelable{
	
	/*
	 * 新闻id
	 */
	private String mNewsId;
	
	/*
	 * 新闻链接
	 */
	private String mUrl;
	
	/*
	 * 新闻标题
	 */
	private String mTitle;
	
	/*
	 * 新闻创建时间
	 */
	private String mTime;
	
	/*
	 * 新闻所属Group名称
	 */
	private String mFromName;
	
	/*
	 * 新闻所属用户头像
	 */
	private String mPhotoUrl;
	
	/*
	 * 新闻评论数量
	 */
	private int mCommentCount;
	

	/**
	 * Reads six strings and then one int, in exactly the order writeToParcel writes them. A new
	 * field must go in at the same position in both methods, or every later value lands in the
	 * wrong field.
	 */
	public DataTopTitle(Parcel in){
		mNewsId	 = in.readString();
		mUrl	 = in.readString();
		mTitle	 = in.readString();
		mTime	 = in.readString();
		mFromName= in.readString();
		mPhotoUrl= in.readString();
		mCommentCount = in.readInt();
	}
	
	/**
	 * Leaves the strings null and the comment count 0 until the setters fill them.
	 */
	public DataTopTitle(){
		
	}
	
	/**
	 * @return mNewsId
	 */
	public String getNewsId() {
		return mNewsId;
	}

	/**
	 * @param 对mNewsId进行赋值
	 */
	public void setNewsId(String newsId) {
		mNewsId = newsId;
	}

	/**
	 * @return mUrl
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * @param 对mUrl进行赋值
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * @return mTitle
	 */
	public String getTitle() {
		return mTitle;
	}

	/**
	 * @param 对mTitle进行赋值
	 */
	public void setTitle(String title) {
		mTitle = title;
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
	 * @return mFromName
	 */
	public String getFromName() {
		return mFromName;
	}

	/**
	 * @param 对mFromName进行赋值
	 */
	public void setFromName(String fromName) {
		mFromName = fromName;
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
	 * @return mCommentCount
	 */
	public int getCommentCount() {
		return mCommentCount;
	}

	/**
	 * @param 对mCommentCount进行赋值
	 */
	public void setCommentCount(int commentCount) {
		mCommentCount = commentCount;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mNewsId);
		dest.writeString(mUrl);
		dest.writeString(mTitle);
		dest.writeString(mTime);
		dest.writeString(mFromName);
		dest.writeString(mPhotoUrl);
		// The count is written last so that it matches the final readInt in the Parcel
		// constructor.
		dest.writeInt(mCommentCount);
	}
	
	/**
	 * Parcel looks up this public static final field, named CREATOR, to rebuild instances and
	 * arrays of this type.
	 */
	public static final Creator<DataTopTitle> CREATOR = new Creator<DataTopTitle>() {  
        public DataTopTitle createFromParcel(Parcel in) { 
        	return new DataTopTitle(in);  
        }  
        public DataTopTitle[] newArray(int size) {  
            return new DataTopTitle[size];  
        }  
    };  
}
