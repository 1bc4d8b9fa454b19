package org.belroto.android;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shared service helper, it is called by the Service
 */
public class SSharedServiceHelper {

	/** host service */
	private Service mService;

	/** shared manager for shared service */
	private SSharedManager mSharedManager;

	/** shared pack for restore */
	private SSharedPack mRestoreSharedPack;

	/** sharedAction runnables */
	private ArrayList<Runnable> mSharedRunnableList = new ArrayList<Runnable>();

	/** connection of service */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// From here on postSharedAction runs actions at once instead of queueing them.
			mSharedManager = SSharedManager.Stub.asInterface(service);
			try {
				// handle service connected reference to service
				handleServiceConnected();
			} catch (RemoteException e) {
				// Only logs the failure; the queued actions are not run and stay in the list.
				service.pingBinder();
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Clearing the manager makes later posted actions queue again and triggers a rebind.
			mSharedManager = null;
		}
	};

	/** constructor with the host service */
	public SSharedServiceHelper(Service service) {
		mService = service;
	}

	/** call from Service onCreate() 	 */
	public void onCreate() {
		// Starting as well as binding keeps the shared service alive after this helper unbinds.
		mService.startService(new Intent(mService, SSharedService.class));
		mService.bindService(new Intent(mService, SSharedService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	/** call from Service onStartCommand() */
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The extras class loader must be set before reading the pack, or its custom classes
		// cannot be unmarshalled.
		intent.setExtrasClassLoader(SAndroidUtil.getClassLoader());
		mRestoreSharedPack = intent.getParcelableExtra("SharedPack");
		// With redelivery, a restarted host receives the same intent again, so the pack from the
		// last start can be restored.
		return Service.START_REDELIVER_INTENT;
	}

	/** call from Service onDestroy() */
	public void onDestroy() {
		mService.unbindService(mConnection);
	}

	/**
	 * Call from Service helper onStartActivity(intent)
	 * @param intent
	 */
	public void onStartActivity(Intent intent) {
		// Only intents aimed at a component in this package receive the shared pack; implicit
		// intents and other apps' components are left untouched.
		if (intent.getComponent() == null || !mService.getPackageName().equals(intent.getComponent().getPackageName())) {
			return;
		}

		try {
			// When the service is not connected an explicit null is put under the key, so the
			// receiver sees no pack.
			intent.putExtra("SharedPack", mSharedManager != null ? mSharedManager.getSharedPack() : null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call from Service helper onStartService(intent)
	 * @param intent
	 */
	public void onStartService(Intent intent) {
		if (intent.getComponent() == null || !mService.getPackageName().equals(intent.getComponent().getPackageName())) {
			return;
		}

		try {
			intent.putExtra("SharedPack", mSharedManager != null ? mSharedManager.getSharedPack() : null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle service connected reference to service
	 * @throws RemoteException
	 */
	protected void handleServiceConnected() throws RemoteException {
		// An existing pack in the service wins; the restored pack only seeds a service that lost
		// its state.
		if (!mSharedManager.hasSharedPack()) {
			// if the shared pack is not exist at service, create new shared pack
			if (mRestoreSharedPack == null) {
				mSharedManager.setSharedPack(new SSharedPack());
			} // otherwise use the last exists shared pack
			else {
				mSharedManager.setSharedPack(mRestoreSharedPack);
			}
		}

		// execute the runnable list
		for (Runnable runnable : mSharedRunnableList) {
			runnable.run();
		}

		// clear the list and restore value
		mSharedRunnableList.clear();
		// The restore pack is used once; later reconnects create a fresh pack if the service has
		// none.
		mRestoreSharedPack = null;
	}

	/**
	 * Post the shared action, it will be execute after the shared service
	 * has already be connected.
	 *
	 * @param shareAction
	 */
	public void postSharedAction(Runnable shareAction) {
		// 共享服务可用(已经连接), 则直接运行
		if (mSharedManager != null) {
			shareAction.run();
		}
		// 共享服务不可用, 则缓存命令
		else {
			// Each queued post asks to bind again; the actions still run only once, on the next
			// connection.
			mService.startService(new Intent(mService, SSharedService.class));
			mService.bindService(new Intent(mService, SSharedService.class), mConnection, Context.BIND_AUTO_CREATE);
			mSharedRunnableList.add(shareAction);
		}
	}

	/**
	 * Post the shared action, this action will be execute immediately if the
	 * service was connected, or insert into the list at the given index if the
	 * shared service was not ready now.
	 *
	 * @param shareAction
	 */
	public void postSharedAction(int index, Runnable shareAction) {
		// 共享服务可用(已经连接), 则直接运行
		if (mSharedManager != null) {
			shareAction.run();
		}
		// 共享服务不可用, 则缓存命令
		else {
			// The index must be within 0..size of the current list or add throws
			// IndexOutOfBoundsException.
			mSharedRunnableList.add(index, shareAction);
			mService.startService(new Intent(mService, SSharedService.class));
			mService.bindService(new Intent(mService, SSharedService.class), mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Add a request code information
	 * @param info
	 */
	public void addPendingIntent(final SPendingIntentInfo info) {
		Runnable shareAction = new Runnable() {
			@Override
			public void run() {
				try {
					// Runs at once when connected, otherwise queued until the service connects.
					mSharedManager.addPendingIntentInfo(info);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		postSharedAction(shareAction);
	}

	/**
	 * Set data with the key value
	 * @param key 值的索引
	 * @param data 数值
	 */
	public void setData(final String key, final Object data) {
		// Values that are neither Serializable nor Parcelable cannot cross the binder and are
		// dropped silently; null is allowed and means removal.
		if (data != null && !(data instanceof Serializable) && !(data instanceof Parcelable)) {
			return;
		}

		Runnable shareAction = new Runnable() {
			@Override
			public void run() {
				try {
					if (data == null) {
						mSharedManager.removeGlobalData(key);
					} else {
						mSharedManager.setGlobalData(key, new SSharedDataPack(data));
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		// Posted in call order so queued sets and removals of the same key apply as issued.
		postSharedAction(shareAction);
	}

	/**
	 * Get global data with given key value
	 * @param key the key of the given data
	 * @return the value of the data, or <value>null</value> if no value matched.
	 */
	public Object getData(String key) {
		// Reads are not queued; before the service connects this returns null even for a stored
		// key.
		if (mSharedManager != null) {
			try {
				SSharedDataPack pack = mSharedManager.getGlobalData(key);
				return (pack != null ? pack.getValue() : null);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Remove global data with the key
	 * @param key the key of the data
	 */
	public void removeData(final String key) {
		Runnable shareAction = new Runnable() {
			@Override
			public void run() {
				try {
					mSharedManager.removeGlobalData(key);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		postSharedAction(shareAction);
	}

	/**
	 * Send an event to top activity through the shared service.
	 * @param event
	 * @param args
	 */
	public void sendEventToTopActivity(final String event, final Object ... args) {
		Runnable shareAction = new Runnable() {
			@Override
			public void run() {
				try {
					mSharedManager.sendEventToTopActivity(event, new SSharedDataPack(args));
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		postSharedAction(shareAction);
	}

	/**
	 * Finish activity from starting index to ending index
	 * @param startIndex start index
	 * @param endIndex end index
	 */
	public void finishActivity(final int startIndex, final int endIndex) {
		Runnable shareAction = new Runnable() {
			@Override
			public void run() {
				try {
					// An empty or inverted range is skipped without calling the service.
					if (startIndex <= endIndex) {
						mSharedManager.finishActivity(startIndex, endIndex);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		postSharedAction(shareAction);
	}

	/**
	 * Clear all activity exist
	 */
	public void clearActivity() {
		Runnable shareAction = new Runnable() {
			@Override
			public void run() {
				try {
					int startIndex = 0;
					// With no activities endIndex becomes -1, so the range check below skips the
					// call.
					int endIndex = mSharedManager.getActivityCount() - 1;
					if (startIndex <= endIndex) {
						mSharedManager.finishActivity(startIndex, endIndex);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		postSharedAction(shareAction);
	}

	/**
	 * Check whether given activity was exist with the given class
	 * @param cls activity class
	 * @return true, if exist activity registered with given class, or else return false.
	 */
	@SuppressWarnings("rawtypes")
	public boolean hasActivity(Class cls) {
		boolean has = false;
		if (mSharedManager != null) {
			try {
				has = mSharedManager.hasActivityInfoWithClass(new SSharedDataPack(cls));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return has;
	}

	/**
	 * Get activity index with given activity class
	 * @param cls activity class
	 * @return activity index, or -1 if the shared manager is not available
	 */
	@SuppressWarnings("rawtypes")
	public int getActivityIndex(Class cls) {
		if (mSharedManager != null) {
			try {
				return mSharedManager.getActivityIndexWithClass(new SSharedDataPack(cls));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// -1 here also comes back when the remote call fails.
		return -1;
	}

	/**
	 * Get activity count
	 * @return activity count, or -1 if the shared manager is not available
	 */
	public int getActivityCount() {
		if (mSharedManager != null) {
			try {
				return mSharedManager.getActivityCount();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// -1 means unavailable, distinct from a real count of zero.
		return -1;
	}

	/**
	 * Check whether top exists
	 * @return true, if top exists, or else return false
	 */
	public boolean hasTopActivity() {
		if (mSharedManager != null) {
			try {
				return mSharedManager.hasTopActivity();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Check whether the shared service holds a shared pack.
	 * @return true, if shared pack exists now, or false
	 */
	public boolean hasSharedPack() {
		if (mSharedManager != null) {
			try {
				return mSharedManager.hasSharedPack();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Get the shared pack of the shared service.
	 * @return the shared pack, or null if does not exists.
	 */
	public SSharedPack getSharedPack() {
		if (mSharedManager != null) {
			try {
				return mSharedManager.getSharedPack();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
