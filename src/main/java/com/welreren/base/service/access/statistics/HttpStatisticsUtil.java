/*
 * Sends one statistics report tagged with an operation name and the device location. requestStart
 * asks CLocationAccessUtil for a location, which lands in a local list. The listener then builds
 * an HttpRequestStatistics from the first entry and starts it.
 */
package com.welreren.base.service.access.statistics;

import android.app.Service;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.statistics.HttpRequestStatistics;
import com.welreren.base.service.access.location.CLocationAccessUtil;

import java.util.ArrayList;
import java.util.List;

public class HttpStatisticsUtil {

	private Service mService;
	private String mOpration;

	/**
	 * The constructor is package-private, so only code in this package can create an instance.
	 */
	HttpStatisticsUtil(Service service, String opra) {
		mService = service;
		mOpration = opra;
		
	}

	public void requestStart() {

		final List<CLocationData> list = new ArrayList<CLocationData>();
		CLocationAccessUtil.getLocation(mService, list, 3,
				new HttpLogicBase.HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... object) {
				
						// On failure nothing is sent; on success the list must hold at least one
						// entry, or get(0) throws.
						if (isSucceed) {
							DataLocation dataLocation = list.get(0).getLocation();
							HttpRequestStatistics request = new HttpRequestStatistics(
									
									dataLocation, mOpration);
							request.requestStart();
						}
					}
				});
		
		
	}
}
