package com.welreren.common.util;

import android.content.ContextWrapper;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.service.access.location.CLocationAccessUtil;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DLocationProtocol;
import com.welreren.common.base.IDLocationListener;

/**
 * The location for the screens: a lookup through the service, and the last location it stored.
 */
public class DLocationUtil {

	/**
	 * Asks the service for the location (a new fix when force is set, or when the stored one is
	 * missing or old); the listener gets null when none can be had.
	 */
	public static void updateLocation(ADBaseActivity activity, boolean force, final IDLocationListener listener) {
		// The force flag is the action's only argument.
		activity.doAction(new DAction(DLocationProtocol.GET_LOCATION_INFO, force), new ADActionListener(activity) {

			@Override
			protected void onSucceed(Object[] values) {
				// values[0] must be a CLocationData, or the cast throws.
				listener.onLocationReady((CLocationData) values[0]);
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				// A failure is reported as null, the same as when no location can be had.
				listener.onLocationReady(null);
			}
		});
	}

	public static CLocationData getLocationData(ContextWrapper context) {
		// Reads only the stored location and never starts a lookup.
		return CLocationAccessUtil.getLocationDataCache(context);
	}

	public static boolean isCorrectLocation(CLocationData locationData) {
		return CLocationAccessUtil.isCorrectLocation(locationData);
	}
}
