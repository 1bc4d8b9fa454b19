/*
 * Connection-event callback object that logs each event it receives and does nothing else.
 */
package com.welreren.base.service.xmpp.connection;

import android.os.Handler;
import android.os.RemoteException;

import java.util.LinkedList;

import org.belroto.android.SLogger;

public class ConnectionStubImpl extends IConnectionListener.Stub {
	private static final String TAG = ConnectionStubImpl.class.getName();

	/**
	 * Plain LinkedList: duplicates are allowed and remove drops the first match.
	 */
	private LinkedList<IConnectionListener> mListeners = new LinkedList<IConnectionListener>();
	/**
	 * A Handler built with the no-argument constructor binds to the creating thread's Looper, so
	 * this object must be created on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler();

	public void addListener(IConnectionListener listener) {
		this.mListeners.add(listener);
	}

	public boolean removeListener(IConnectionListener listener) {
		return this.mListeners.remove(listener);
	}

	/**
	 * Calls from another process arrive on a binder thread, not on mHandler's thread.
	 */
	@Override
	public void onConnectStart() throws RemoteException {
		SLogger.v(TAG, "onConnectStart");
	}

	@Override
	public void onConnected() throws RemoteException {
		SLogger.v(TAG, "onConnected");

	}

	@Override
	public void onLogined() throws RemoteException {
		SLogger.v(TAG, "onLogined");

	}

	@Override
	public void onLoggedOut() throws RemoteException {
		SLogger.v(TAG, "onLoggedOut");
	}

	@Override
	public void onConnectError(int errorCode, String errMessage)
			throws RemoteException {
		SLogger.v(TAG, "onConnectError");
	}

	@Override
	public void onConnectionClose(String errMsg) throws RemoteException {
		SLogger.v(TAG, "onConnectionClose");
	}

}
