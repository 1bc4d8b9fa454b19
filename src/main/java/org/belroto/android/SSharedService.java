package org.belroto.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 共享服务
 */
public class SSharedService extends Service {

	/** Log tag */
	private static final String TAG = SSharedService.class.getSimpleName();
	
	/** 集中共享的数据 */
	private SSharedPack mSharedPack;

	@Override
	public void onCreate() {
		super.onCreate();
		SLogger.i(TAG, "onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SLogger.i(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SLogger.i(TAG, "onDestroy");
	}

	/** Binder for service instance */
	private SSharedManager.Stub mManager = new SSharedManager.Stub() {
		
		/** Check the shared pack is exists or not */
		@Override
		public boolean hasSharedPack() throws RemoteException {
			// The pack is null until a client calls setSharedPack; every other method below
			// dereferences it, so the helper installs one in handleServiceConnected before running
			// any queued action.
			return mSharedPack != null;
		}
		
		/** Get activity shared data pack */
		@Override
		public SSharedPack getSharedPack() throws RemoteException {
			return mSharedPack;
		}
		
		/** Set activity shared data pack */
		@Override
		public void setSharedPack(SSharedPack sharedPack) throws RemoteException {
			mSharedPack = sharedPack;
		}

		/** Add an activity information with its delegate */
		@Override
		public void addActivityInfo(SActivityInfo info, SActivityDelegate delegate) throws RemoteException {
			// The delegate is attached to the info before it is stored, so the pack only ever
			// holds infos that already carry their delegate.
			info.setDelegate(delegate);
			mSharedPack.addActivityInfo(SSharedService.this, info);
		}
		
		/** Set the activity delegate of given activity id */
		@Override
		public void setActivityDelegate(String id, SActivityDelegate delegate) throws RemoteException {
			mSharedPack.setActivityListener(id, delegate);
		}
		
		/** Remove an activity information */
		@Override
		public void removeActivityInfo(String id) throws RemoteException {
			mSharedPack.removeActivityInfo(SSharedService.this, id);
		}
		
		/** Check whether activity was exist with id */
		@Override
		public boolean hasActivityInfoWithId(String id) throws RemoteException {
			return mSharedPack.hasActivityInfoWithId(id);
		}
		
		/** Check whether activity was exist with given class */
		@Override
		@SuppressWarnings("rawtypes")
		public boolean hasActivityInfoWithClass(SSharedDataPack data) throws RemoteException {
			// The class travels wrapped in an SSharedDataPack because a Class is not itself a
			// parcelable argument; the cast assumes the wrapper holds a Class.
			return mSharedPack.hasActivityInfoWithClass((Class)data.getValue());
		}
		
		/** Get actitity info count */
		@Override
		public int getActivityCount() throws RemoteException {
			return mSharedPack.getActivityCount();
		}
		
		/** Finish activity from starting index to ending index */
		@Override
		public void finishActivity(int startIndex, int endIndex) throws RemoteException {
			mSharedPack.finishActivity(startIndex, endIndex);
		}
		
		/** Get activity index with given id information */
		@Override
		public int getActivityIndexWithId(String id) throws RemoteException {
			return mSharedPack.getActivityIndexWithId(id);
		}
		
		/** Get activity index with given class information */
		@SuppressWarnings("rawtypes")
		@Override
		public int getActivityIndexWithClass(SSharedDataPack data) throws RemoteException {
			return mSharedPack.getActivityIndexWithClass((Class)data.getValue());
		}
		
		/** Get activity information with index */
		@Override
		public SActivityInfo getActivityInfo(int index) throws RemoteException {
			return mSharedPack.getActivityInfo(index);
		}

		/** Check the top activity exists or not */
		@Override
		public boolean hasTopActivity() throws RemoteException {
			return mSharedPack.hasTopActivity();
		}
		
		/** Set top activity */
		@Override
		public void setTopActivity(String id) throws RemoteException {
			mSharedPack.setTopActivityId(id);
		}

		/** Remove top activity */
		@Override
		public void removeTopActivity(String id) throws RemoteException {
			mSharedPack.removeTopActivity(id);
		}
		
		/** Send an event to TopActivity with arguments */
		@Override
		public void sendEventToTopActivity(String event, SSharedDataPack args) throws RemoteException {
			mSharedPack.sendEventToTopActivity(event, args);
		}
		
		//////////////////////////////////////////////////////////////
		// 保存PendingIntent信息
		//////////////////////////////////////////////////////////////
		
		/** Add a pendingIntent information */
		@Override
		public void addPendingIntentInfo(SPendingIntentInfo info) throws RemoteException {
			mSharedPack.addPendingIntentInfo(SSharedService.this, info);
		}
		
		/** Remove a pendingIntent information */
		@Override
		public void removePendingIntentInfo(int id) throws RemoteException {
			mSharedPack.removePendingIntentInfo(SSharedService.this, id);
		}

		//////////////////////////////////////////////////////////////
		// 保存全局数据
		//////////////////////////////////////////////////////////////
		
		/** Set global data with key */
		@Override
		public void setGlobalData(String key, SSharedDataPack dataPack) throws RemoteException {
			// Only the unwrapped value is stored; getGlobalData wraps it again on the way out.
			mSharedPack.setGlobalData(SSharedService.this, key, dataPack.getValue());
		}
		
		/** Get global data with key value */
		@Override
		public SSharedDataPack getGlobalData(String key) throws RemoteException {
			// A missing key still yields a non-null wrapper whose value is whatever the pack
			// returns for it.
			return new SSharedDataPack(mSharedPack.getGlobalData(key));
		}
		
		/** Remove global data with key value */
		@Override
		public void removeGlobalData(String key) throws RemoteException {
			mSharedPack.removeGlobalData(SSharedService.this, key);
		}
		
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind, from any client, receives this same binder, so all clients share one
		// mSharedPack.
		return mManager;
	}
	
}
