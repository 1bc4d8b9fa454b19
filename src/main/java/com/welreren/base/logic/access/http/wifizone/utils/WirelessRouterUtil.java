/*
 * Reads the current Wi-Fi connection once, in the constructor, and reports the connected access
 * point's BSSID and SSID; both fall back to the literal "NULL" when no connection info was
 * available.
 */
package com.welreren.base.logic.access.http.wifizone.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WirelessRouterUtil {

	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;

	public WirelessRouterUtil(Context context) {

		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		mWifiInfo = mWifiManager.getConnectionInfo();
	}

	/**
	 * 返回去掉冒号的BSSID，无法获取时返回"NULL"
	 */
	public String getMacAddress() {
		// Stays "NULL" unless the BSSID contains a colon. For example, "aa:bb:cc:dd:ee:ff" becomes
		// "aabbccddeeff".
		String macAddress = "NULL";
		String bssid;

		if (mWifiInfo == null) {
			bssid = "NULL";
		} else {
			bssid = mWifiInfo.getBSSID();
		}

		if (bssid != null && bssid.contains(":")) {
			macAddress = bssid.replace(":", "");
		}

		return macAddress;
	}

	public String getSSID() {

		if (mWifiInfo == null) {
			return "NULL";
		} else {
			return mWifiInfo.getSSID();
		}
	}

}
