/*
 * Gives an empty implementation of every connection and action callback so subclasses override
 * only what they handle; the local and remote dispatchers extend it and call super first. Also
 * defines state codes counting up by one from NONE = 0 to CLOSED_ON_ERROR = 6.
 */
package com.welreren.base.service.xmpp.connection;

public class ConUnionWrapListener extends Connection.ConUnionListener{

	public final static int NONE = 0;
	
	public final static int CONNECT_START = NONE + 1;

	public final static int CONNECTED = CONNECT_START + 1;

	public final static int LOGINED = CONNECTED + 1;

	public final static int CLOSED = LOGINED + 1;

	public final static int DISCONNECT_BEFORE = CLOSED + 1;

	public final static int CLOSED_ON_ERROR = DISCONNECT_BEFORE + 1;

	@Override
	public void onConnectStart(Connection conn) {

	}

	@Override
	public void onConnected(Connection conn) {

	}

	@Override
	public void onLogined(Connection conn) {

	}

	@Override
	public void onDisconnectedBefore(Connection conn) {
	}

	@Override
	public void connectionClosed() {
	}

	@Override
	public void connectionClosedOnError(Exception e) {
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}

	@Override
	public void reconnectionSuccessful() {

	}
}
