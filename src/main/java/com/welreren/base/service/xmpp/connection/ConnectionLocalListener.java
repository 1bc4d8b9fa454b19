/*
 * Passes connection events to in-process listeners kept in a list, in the order they were added,
 * after running the base class's empty handlers. Reconnection callbacks only write a log line, in
 * line with the configuration that turns automatic reconnection off.
 */
package com.welreren.base.service.xmpp.connection;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;

public class ConnectionLocalListener extends ConUnionWrapListener {

	private static final String TAG = ConnectionLocalListener.class.getName();

	/**
	 * Duplicates are kept, so a listener added twice gets each event twice and each removeListener
	 * call drops one occurrence.
	 */
	private List<Connection.ConUnionListener> mListeners = new ArrayList<Connection.ConUnionListener>();

	public void addListener(Connection.ConUnionListener Listener) {
		this.mListeners.add(Listener);
	}

	public boolean removeListener(Connection.ConUnionListener listener) {
		return this.mListeners.remove(listener);
	}

	// 连接开始
	public void onConnectStart(Connection conn) {
		super.onConnectStart(conn);
		// A listener must not add or remove listeners from inside a callback: changing the list
		// while the for-each loop runs throws ConcurrentModificationException.
		for (Connection.ConUnionListener listener : this.mListeners)
			listener.onConnectStart(conn);
	}

	// 已经成功连接到服务器
	public void onConnected(Connection conn) {
		super.onConnected(conn);
		for (Connection.ConUnionListener listener : this.mListeners)
			listener.onConnected(conn);
	}

	// 验证通过，允许使用
	public void onLogined(Connection conn) {
		super.onLogined(conn);
		for (Connection.ConUnionListener listener : this.mListeners)
			listener.onLogined(conn);
	}

	// 准备关闭
	public void onDisconnectedBefore(Connection conn) {
		super.onDisconnectedBefore(conn);
		for (Connection.ConUnionListener listener : this.mListeners)
			listener.onDisconnectedBefore(conn);
	}

	// 已经关闭
	public void connectionClosed() {
		super.connectionClosed();
		for (Connection.ConUnionListener listener : this.mListeners)
			listener.connectionClosed();
	}

	public void connectionClosedOnError(Exception e) {
		super.connectionClosedOnError(e);
		for (Connection.ConUnionListener listener : this.mListeners)
			listener.connectionClosedOnError(e);
	}

	public void reconnectingIn(int seconds) {
		// 重连企图
		SLogger.v(TAG, "reconnectingIn");
	}

	public void reconnectionFailed(Exception e) {
		// 重连失败
		SLogger.v(TAG, "reconnectionFailed");
	}

	public void reconnectionSuccessful() {
		// 重连成功
		SLogger.v(TAG, "reconnectionSuccessful");
	}
}
