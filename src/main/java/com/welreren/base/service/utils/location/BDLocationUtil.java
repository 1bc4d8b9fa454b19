/*
 * Makes a one-shot location request through the Baidu location SDK. requestStart posts a runnable
 * to the main looper, which creates a LocationClient, registers the callback, and sets high
 * accuracy, gcj02 coordinates and address lookup. It then starts the client and asks for a fix.
 * The first callback unregisters and stops the client before passing the result, possibly null, to
 * the caller's listener.
 */
package com.welreren.base.service.utils.location;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BDLocationUtil {

	private final String TAG = BDLocationUtil.class.getName();

	public static final String GPS_LOCATION_BROADCAST_ACTION = "com.location.apis.gpslocationdemo.broadcast";

	private LocationClient mLocationClient;

	com.baidu.location.BDLocationListener listener = new com.baidu.location.BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Stopping first keeps further callbacks from reaching the caller.
			removeLocation();
			if (bdLocation != null) {
				mListener.result(bdLocation);
			} else {
				mListener.result(null);
			}

		}
	};

	private Context mContext;
	private BDLocationListener mListener;
	private Handler mHandler;

	public BDLocationUtil(Context context, BDLocationListener listener) {
		this.mContext = context;
		this.mListener = listener;
	}

	public void requestStart() {
		// Posting to the main looper builds the client on the main thread whatever thread calls
		// requestStart.
		mHandler = new Handler(mContext.getMainLooper());
		mHandler.post(runnable);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			mLocationClient = new LocationClient(mContext);
			mLocationClient.registerLocationListener(listener);
			InitLocation();
		}
	};

	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		startLocation();

	}

	private void startLocation() {
		// start is skipped if the client is already running; requestLocation then asks for a fix.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}

		mLocationClient.requestLocation();
	}

	private void removeLocation() {
		mLocationClient.unRegisterLocationListener(listener);
		mLocationClient.stop();
	}

	public interface BDLocationListener {
		void result(BDLocation mBDLocation);
	}

}
