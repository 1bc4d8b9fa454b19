/*
 * Parcelable holder for an XMPP facade action (login or logout) plus account, password and web
 * route IP. writeToParcel writes the action's name and then the three strings, and the Parcel
 * constructor reads them back in the same order, so both must change together.
 */
package com.welreren.base.service.xmpp;

import android.os.Parcel;
import android.os.Parcelable;

public class FacadeParams implements Parcelable {	
	
	public enum FacadeAction {
		login,logout;		
	}
	
	FacadeAction mAction;
	
	String mAccount;
	
	String mPassword;
	
	String mWebRouteIP;
	
	/**
	 * Leaves the account, password and route fields null; writeString and readString carry nulls
	 * through.
	 */
	public FacadeParams(FacadeAction action){
		mAction = action;
	}
	
	public FacadeParams(Parcel in){
		// valueOf throws on a null or unknown name, so the action must be non-null when written.
		mAction = FacadeAction.valueOf(in.readString());
		
		mAccount = in.readString();		
		mPassword = in.readString();
		mWebRouteIP = in.readString();
		
	}
	
	public FacadeParams(FacadeAction action, String account,String password,String webRouteIP){
		
		this.mAction = action;
		
		this.mAccount = account;
		this.mPassword = password;
		this.mWebRouteIP = webRouteIP;
		
	}

	public FacadeAction getAction() {
		return mAction;
	}

	public void setAction(FacadeAction action) {
		this.mAction = action;
	}

	public String getAccount() {
		return mAccount;
	}

	public void setAccount(String account) {
		this.mAccount = account;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	public String getWebRouteIP() {
		return mWebRouteIP;
	}

	public void setWebRouteIP(String webrouteIP) {
		this.mWebRouteIP = webrouteIP;
	}
	
	
	
    /**
     * Android looks up this static field by the name CREATOR when rebuilding the object from a
     * Parcel.
     */
    public static final Parcelable.Creator<FacadeParams> CREATOR
    = new Parcelable.Creator<FacadeParams>() {
        public FacadeParams createFromParcel(Parcel in) {
            return new FacadeParams(in);
        }

        public FacadeParams[] newArray(int size) {
            return new FacadeParams[size];
        }
    };

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAction.toString());
		dest.writeString(mAccount);
		dest.writeString(mPassword);
		dest.writeString(mWebRouteIP);
	}

}
