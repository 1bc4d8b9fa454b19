/*
 * Passes connection events to clients in other processes, registered in a RemoteCallbackList, as
 * IConnectionListener calls. onDisconnectedBefore is not passed on, and both kinds of close become
 * onConnectionClose, with null for a normal close and the exception message for an error.
 */
package com.welreren.base.service.xmpp.connection;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import org.belroto.android.SLogger;

public class ConnectionRemoteListener extends ConUnionWrapListener {

	private String TAG = ConnectionRemoteListener.class.getName();

	private final RemoteCallbackList<IConnectionListener> mRemoteConnectionListeners = new RemoteCallbackList<IConnectionListener>();

	public void addListener(IConnectionListener listener) {
		// RemoteCallbackList keys clients by binder, so registering the same client again keeps
		// one entry, and it drops clients whose process dies without an unregister.
		this.mRemoteConnectionListeners.register(listener);
	}

	public boolean removeListener(IConnectionListener listener) throws RemoteException {
		return this.mRemoteConnectionListeners.unregister(listener);
	}

	// 连接开始
	public void onConnectStart(Connection conn) {
		super.onConnectStart(conn);
		SLogger.v(TAG, "onConnectStart:");
		// beginBroadcast takes a snapshot of the clients and must be paired with finishBroadcast;
		// starting another broadcast before that finish throws IllegalStateException, so these
		// handlers must run one at a time.
		final int n = mRemoteConnectionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			final IConnectionListener listener = mRemoteConnectionListeners.getBroadcastItem(i);
			// A client that fails with RemoteException is logged and skipped so the remaining
			// clients still get the event.
			if (listener != null) {
				try {
					listener.onConnectStart();
				} catch (RemoteException e) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", e);
				}
			}
		}
		mRemoteConnectionListeners.finishBroadcast();
	}

	// 已经成功连接到服务器
	public void onConnected(Connection conn) {
		super.onConnected(conn);
		SLogger.v(TAG, "onConnected:");
		final int n = mRemoteConnectionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			final IConnectionListener listener = mRemoteConnectionListeners.getBroadcastItem(i);
			if (listener != null) {
				try {
					listener.onConnected();
				} catch (RemoteException e) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", e);
				}
			}
		}
		mRemoteConnectionListeners.finishBroadcast();
	}

	// 验证通过，允许使用
	public void onLogined(Connection conn) {
		super.onLogined(conn);
		SLogger.v(TAG, "onConnected:");
		final int n = mRemoteConnectionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			final IConnectionListener listener = mRemoteConnectionListeners.getBroadcastItem(i);
			if (listener != null) {
				try {
					listener.onLogined();
				} catch (RemoteException e) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", e);
				}
			}
		}
		mRemoteConnectionListeners.finishBroadcast();
	}

	// 准备关闭
	public void onDisconnectedBefore(Connection conn) {
		super.onDisconnectedBefore(conn);
		
	}

	// 已经关闭
	public void connectionClosed() {
		super.connectionClosed();
		SLogger.v(TAG, "connectionClosed:");
		final int n = mRemoteConnectionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			final IConnectionListener listener = mRemoteConnectionListeners.getBroadcastItem(i);
			if (listener != null) {
				try {
					// A normal close passes null as the message.
					listener.onConnectionClose(null);
				} catch (RemoteException e) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", e);
				}
			}
		}

		mRemoteConnectionListeners.finishBroadcast();
		
	}

	public void connectionClosedOnError(Exception e) {
		super.connectionClosedOnError(e);
		SLogger.v(TAG, "connectionClosedOnError:" + e);
		final int n = mRemoteConnectionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			final IConnectionListener listener = mRemoteConnectionListeners.getBroadcastItem(i);
			if (listener != null) {
				try {
					// getMessage can return null, in which case clients receive the same value as
					// for a normal close.
					listener.onConnectionClose(e.getMessage());
				} catch (RemoteException re) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", re);
				}
			}
		}
		mRemoteConnectionListeners.finishBroadcast();
	}
}
