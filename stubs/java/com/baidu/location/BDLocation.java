/*
 * Stand-in for the Baidu location SDK's BDLocation (see LocationClient): one location fix with its
 * address, as the stand-in client reports it.
 */
package com.baidu.location;

public class BDLocation {
	private final double mLatitude;
	private final double mLongitude;
	private final String mProvince;
	private final String mCity;
	private final String mDistrict;
	private final String mStreet;

	BDLocation(double latitude, double longitude, String province, String city, String district, String street) {
		mLatitude = latitude;
		mLongitude = longitude;
		mProvince = province;
		mCity = city;
		mDistrict = district;
		mStreet = street;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	/** The address as one text, or null when the fix has no address. */
	public String getAddrStr() {
		if (mProvince == null) {
			return null;
		}
		return mProvince + mCity + mDistrict + mStreet;
	}
}
