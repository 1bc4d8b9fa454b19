/*
 * Extends the route IP data with a port, kept as a string, for XMPP routing results.
 */
package com.welreren.base.logic.access.http.route.xmldata;

import android.os.Parcel;
import android.os.Parcelable;

public class DataXmppIPAndPort extends DataRouteIPInfo implements Parcelable{
	private String mPort;
	
	/**
	 * Parcel layout is DataUnknown fields, then route IP, then port; reading the port last matches
	 * writeToParcel.
	 */
	public DataXmppIPAndPort(Parcel parcel){
		super(parcel);
		mPort = parcel.readString();
	}
	
	public DataXmppIPAndPort(){
		
	}


	public String getPort() {
		return mPort;
	}


	public void setPort(String port) {
		this.mPort = port;
	}
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mPort);
	}
	
	/**
	 * Its own CREATOR is needed so unparceling returns this subclass with its port, not a plain
	 * DataRouteIPInfo.
	 */
	public static final Parcelable.Creator<DataXmppIPAndPort> CREATOR = new Creator<DataXmppIPAndPort>() {

		@Override
		public DataXmppIPAndPort createFromParcel(Parcel parcel) {
			return new DataXmppIPAndPort(parcel);
		}

		@Override
		public DataXmppIPAndPort[] newArray(int size) {
			return new DataXmppIPAndPort[size];
		}
	};
}
