/*
 * Carries the details of an app upgrade and parcels them as six strings. The details are the app
 * name, the version code and version name (both strings), the download URL, a title and the about
 * text. The Parcel constructor and writeToParcel must agree on this order, because values are read
 * by position.
 */
package com.welreren.base.logic.access.http.upgrade.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能: App升级时的消息实体
 */
public class DataUpgradeInfo implements Parcelable {
	
	/**
	 * App名称
	 */
	private String mAppName;
	
	/**
	 * App版本Code
	 */
	private String mVersionCode;
	
	/**
	 * App版本名
	 */
	private String mVersionName;
	
	/**
	 * App下载路径
	 */
	private String mUrlDown;
	
	/**
	 * App更新标题
	 */
	private String mTitle;
	
	/**
	 * App更新信息
	 */
	private String mAbout;

	/**
	 * All fields start null and are filled through the setters.
	 */
	public DataUpgradeInfo(){
		
	}
	
	/**
	 * Reads the six strings in the order writeToParcel writes them. Changing the order in only one
	 * place would shift values into the wrong fields, for example putting the version name into
	 * the version code.
	 */
	public DataUpgradeInfo(Parcel in){
		mAppName = in.readString();
		mVersionCode = in.readString();
		mVersionName = in.readString();
		mUrlDown	 = in.readString();
		mTitle		 = in.readString();
		mAbout		 = in.readString();
	}
	
	/**
	 * @return mAppName
	 */
	public String getAppName() {
		return mAppName;
	}

	/**
	 * @param 对mAppName进行赋值
	 */
	public void setAppName(String appName) {
		mAppName = appName;
	}

	/**
	 * @return mVersionCode
	 */
	public String getVersionCode() {
		return mVersionCode;
	}

	/**
	 * @param 对mVersionCode进行赋值
	 */
	public void setVersionCode(String versionCode) {
		mVersionCode = versionCode;
	}

	/**
	 * @return mVersionName
	 */
	public String getVersionName() {
		return mVersionName;
	}

	/**
	 * @param 对mVersionName进行赋值
	 */
	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	/**
	 * @return mUrlDown
	 */
	public String getUrlDown() {
		return mUrlDown;
	}

	/**
	 * @param 对mUrlDown进行赋值
	 */
	public void setUrlDown(String urlDown) {
		mUrlDown = urlDown;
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
	 * @return mAbout
	 */
	public String getAbout() {
		return mAbout;
	}

	/**
	 * @param 对mAbout进行赋值
	 */
	public void setAbout(String about) {
		mAbout = about;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the app name, version code, version name, download URL, title and
		// about text.
		dest.writeString(mAppName);
		dest.writeString(mVersionCode);
		dest.writeString(mVersionName);
		dest.writeString(mUrlDown);
		dest.writeString(mTitle);
		dest.writeString(mAbout);
	}
	
	/**
	 * Parcel uses this public static CREATOR to rebuild instances and arrays.
	 */
	public static final Creator<DataUpgradeInfo> CREATOR = new Creator<DataUpgradeInfo>() {  
        public DataUpgradeInfo createFromParcel(Parcel in) { 
        	return new DataUpgradeInfo(in);  
        }  
        public DataUpgradeInfo[] newArray(int size) {  
            return new DataUpgradeInfo[size];  
        }  
    };  
}
