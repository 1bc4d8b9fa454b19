package com.welreren.base.service.xmpp.connection;

/** Callbacks for the state of the xmpp connection. */
interface IConnectionListener {
	void onConnectStart();
	void onConnected();
	void onLogined();
	void onLoggedOut();
	void onConnectError(int errorCode, String errMessage);
	void onConnectionClose(String errMsg);
}
