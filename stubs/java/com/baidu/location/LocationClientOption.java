/*
 * Stand-in for the Baidu location SDK's LocationClientOption (see LocationClient): the options the
 * app sets. Only the address flag changes what the stand-in reports.
 */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * The Baidu SDK also has the Battery_Saving and Device_Sensors modes.
	 */
	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	String mCoorType;
	boolean mIsNeedAddress;

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}
}
