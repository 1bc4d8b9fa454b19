/*
 * Holds a route IP on top of the DataUnknown fields and makes it Parcelable.
 */
package com.welreren.base.logic.access.http.route.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

import com.welreren.base.logic.access.http.base.xmldata.DataUnknown;

public class DataRouteIPInfo extends DataUnknown implements Parcelable {
	private String mRouteIP;
	
	/**
	 * Parent fields are read first, matching writeToParcel, which writes them before the route IP.
	 */
	public DataRouteIPInfo(Parcel parcel){
		super(parcel);
		mRouteIP = parcel.readString();
	}
	
	public DataRouteIPInfo(){
		
	}

	public String getRouteIP() {
		return mRouteIP;
	}

	/**
	 * Returns this so that calls can be chained.
	 */
	public DataRouteIPInfo setRouteIP(String routeIP) {
		this.mRouteIP = routeIP;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mRouteIP);
	}
	
	/**
	 * Rebuilds through the parcel constructor, which reads fields in the order they were written.
	 */
	public static final Parcelable.Creator<DataRouteIPInfo> CREATOR = new Creator<DataRouteIPInfo>() {

		@Override
		public DataRouteIPInfo createFromParcel(Parcel parcel) {
			return new DataRouteIPInfo(parcel);
		}

		@Override
		public DataRouteIPInfo[] newArray(int size) {
			return new DataRouteIPInfo[size];
		}
	};
}
