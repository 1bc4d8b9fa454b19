package com.welreren.common.util;

import android.content.Context;

import com.welreren.base.logic.access.http.wifizone.utils.WirelessRouterUtil;

/**
 * The current Wi-Fi's name and router address for the zone screens.
 */
public class DWifiInfoUtil extends WirelessRouterUtil {

	public DWifiInfoUtil(Context context) {
		super(context);
	}
}
