/*
 * Converts a Baidu SDK location fix into a DataLocation by copying its address parts and
 * coordinates one at a time; nothing is kept between calls.
 */
package com.welreren.base.service.access.welreren.utils;

import com.baidu.location.BDLocation;
import com.welreren.base.logic.access.http.location.DataLocation;

public class LocationUtil {

	/**
	 * 百度定位结果转为DataLocation: province, city, district, street and the coordinates. null
	 * gives null.
	 */
	public static DataLocation BDLocationToDataLocation(BDLocation bdLocation) {
		if (bdLocation == null) {
			return null;
		}
		DataLocation location = new DataLocation();
		location.setProvince(bdLocation.getProvince());
		location.setCity(bdLocation.getCity());
		location.setDistrict(bdLocation.getDistrict());
		location.setStreet(bdLocation.getStreet());
		// The coordinates are copied exactly as the SDK reports them, with no conversion between
		// coordinate systems.
		location.setLongitude(bdLocation.getLongitude());
		location.setLatitude(bdLocation.getLatitude());
		return location;
	}
}
