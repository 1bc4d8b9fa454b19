/*
 * Stand-in for the Baidu location SDK's LocationClient, the phone's location device and geocoder,
 * which no registry here serves. The location is the one these system properties give, read when
 * the fix is reported:
 *   welreren.location.latitude, welreren.location.longitude (decimal degrees, default 0)
 *   welreren.location.province, welreren.location.city, welreren.location.district,
 *   welreren.location.street (default "")
 * start() and requestLocation() each ask for a fix; requests made before the fix is reported give
 * one fix. It is posted on the main looper and reaches the registered listeners if the client is
 * still started then. With the defaults the app finds the location incomplete.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String PROPERTY_PREFIX = "welreren.location.";

	private final Handler mHandler;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;
	private boolean mPending;

	public LocationClient(Context context) {
		mHandler = new Handler(context.getMainLooper());
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public synchronized void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public synchronized boolean isStarted() {
		return mStarted;
	}

	public synchronized void start() {
		if (!mStarted) {
			mStarted = true;
			request();
		}
	}

	public synchronized void stop() {
		mStarted = false;
	}

	/**
	 * Returns nothing here. The Baidu SDK's requestLocation returns a result code, for example for
	 * a client that is not started.
	 */
	public synchronized void requestLocation() {
		if (mStarted) {
			request();
		}
	}

	private void request() {
		if (!mPending) {
			mPending = true;
			mHandler.post(mReport);
		}
	}

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			List<BDLocationListener> listeners;
			BDLocation location;
			synchronized (LocationClient.this) {
				mPending = false;
				if (!mStarted || mListeners.isEmpty()) {
					return;
				}
				listeners = new ArrayList<BDLocationListener>(mListeners);
				location = readLocation(mOption.mIsNeedAddress);
			}
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		}
	};

	private static BDLocation readLocation(boolean isNeedAddress) {
		double latitude = readDouble("latitude");
		double longitude = readDouble("longitude");
		if (!isNeedAddress) {
			return new BDLocation(latitude, longitude, null, null, null, null);
		}
		return new BDLocation(latitude, longitude, readString("province"), readString("city"),
				readString("district"), readString("street"));
	}

	private static String readString(String name) {
		return System.getProperty(PROPERTY_PREFIX + name, "");
	}

	private static double readDouble(String name) {
		try {
			return Double.parseDouble(readString(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
