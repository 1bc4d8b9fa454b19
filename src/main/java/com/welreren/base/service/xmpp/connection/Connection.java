/*
 * Wraps a Smack XMPPConnection as a binder service object and drives its life cycle: connectAsync
 * resolves the XMPP server address over HTTP, builds the connection, then connects and logs in on
 * a worker thread. Each life-cycle event goes to two dispatchers, one for in-process listeners and
 * one for remote binder clients. Account data from setAccountInfo must be set before a login runs,
 * and mbRequestDomain keeps a second address lookup from starting while one is pending.
 */
package com.welreren.base.service.xmpp.connection;

import android.os.RemoteException;

import com.welreren.base.data.CIpData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.xmpp.call.session.CallIQProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.provider.ProviderManager;
import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class Connection extends IConnection.Stub {

	private static final String TAG = Connection.class.getName();

	public interface ConnectionActionListener {
		public void onConnectStart(Connection conn);

		public void onConnected(Connection conn);

		public void onLogined(Connection conn);

		public void onDisconnectedBefore(Connection conn);
	}

	/**
	 * Joins Smack's connection callbacks with this class's action callbacks so one object receives
	 * both.
	 */
	public static abstract class ConUnionListener implements ConnectionListener,
			ConnectionActionListener {
	}

	private String mAccount;
	private String mPassword;
	private String mResource;

	private final ConnectionLocalListener mLocalListener = new ConnectionLocalListener();
	private final ConnectionRemoteListener mRemoteListener = new ConnectionRemoteListener();

	private XMPPConnection mAdaptee = null;

	/**
	 * Set when an address lookup starts and cleared when the lookup fails or connectSync returns.
	 */
	private boolean mbRequestDomain;

	private ASBaseService mASBService;

	public Connection(ASBaseService aSBaseService) {
		mASBService = aSBaseService;
	}

	public static ConnectionConfiguration getDefaultConfiguration(
			String domain, int port) {

		// A zero or negative port, including the -1 used for a missing port, falls back to 5222,
		// the standard XMPP client port.
		port = port <= 0 ? 5222 : port;

		ConnectionConfiguration mConnConfig = new ConnectionConfiguration(
				domain, port);

		// With automatic reconnection off the library does not reconnect by itself; a new
		// connection is only built through connectAsync.
		mConnConfig.setReconnectionAllowed(false);
		
		mConnConfig.setTruststorePath("/system/etc/security/cacerts.bks");	
		mConnConfig.setTruststorePassword("changeit");	
		mConnConfig.setTruststoreType("bks");	
		mConnConfig.setSASLAuthenticationEnabled(false);
		mConnConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		mConnConfig.setDebuggerEnabled(true);

		return mConnConfig;
	}

	/**
	 * Registers CallIQProvider to parse IQ payloads whose child element is "query" in the
	 * "jabber:iq:call" namespace.
	 */
	public static void configure(ProviderManager pm) {

		pm.addIQProvider("query", "jabber:iq:call", new CallIQProvider());

	}

	@Override
	public void addRemoteConnectionListener(IConnectionListener listener)
			throws RemoteException {
		this.mRemoteListener.addListener(listener);
	}

	@Override
	public void removeRemoteConnectionListener(IConnectionListener listener)
			throws RemoteException {
		this.mRemoteListener.removeListener(listener);
	}

	@Override
	public synchronized void connectAsync() {
		if (!mbRequestDomain) {
			// Starts only when no connection exists or the existing one is neither connected nor
			// authenticated; otherwise the call does nothing.
			if (mAdaptee == null
					|| (!mAdaptee.isConnected() && !mAdaptee
							.isAuthenticated())) {
				mLocalListener.onConnectStart(this);
				mRemoteListener.onConnectStart(this);
				// 防止重复拿domain
				mbRequestDomain = true;
				CRouteAccessUtil.getRouteIP(this.mASBService,
						CRouteAccessUtil.ROUTE_TYPE_XMPP, 3,
						new HttpLogicBase.HttpLogicBaseListener() {

							@Override
							public void onFinish(boolean isSucceed,
									Object... args) {
								if (isSucceed) {
									CIpData ipData = (CIpData) args[0];

									// A null or empty port stays -1 and becomes 5222 in
									// getDefaultConfiguration.
									int Port = -1;
									if (ipData.getPort() != null && ipData.getPort().length() > 0){
										Port = Integer.parseInt(ipData.getPort());
									}

									ConnectionConfiguration config = Connection
											.getDefaultConfiguration(
													ipData.getIp(), Port);
									Connection.configure(ProviderManager
											.getInstance());
									mAdaptee = new XMPPConnection(config);

									
									// Connect and login block on network I/O, so they run on a new
									// thread instead of the lookup callback's thread.
									Thread t = new Thread(new Runnable() {
										public synchronized void run() {
											try {
												connectSync();
												// Cleared whether connectSync returned true or
												// false, letting the next connectAsync start a new
												// lookup.
												mbRequestDomain = false;
											} catch (RemoteException e) {
												SLogger.e(TAG, "Error while connecting asynchronously", e);
											}
										}
									});
									t.start();

								} else {
									mbRequestDomain = false;
									SLogger.e(TAG, "get xmpp error");
								}
							}
						});
				
			}
		}
	}

	@Override
	public boolean disconnect() throws RemoteException {
		// Listeners hear onDisconnectedBefore while the connection is still up, and are detached
		// before disconnecting so the close is not reported to them as connectionClosed. Returns
		// true even when nothing was connected.
		if (mAdaptee != null && mAdaptee.isConnected()) {
			mLocalListener.onDisconnectedBefore(this);
			mRemoteListener.onDisconnectedBefore(this);

			mAdaptee.removeConnectionListener(mLocalListener);
			mAdaptee.removeConnectionListener(mRemoteListener);
			mAdaptee.disconnect();
		}

		return true;
	}

	/**
	 * Requires mAdaptee from a completed connectAsync lookup. Listeners are attached only after a
	 * successful connect; a failed connect is reported as connectionClosedOnError and returns
	 * false, and an already open connection returns true without events.
	 */
	public boolean connect() {
		if(!mAdaptee.isConnected()){
			try {
				mAdaptee.connect();
			
				mAdaptee.addConnectionListener(mLocalListener);
				mAdaptee.addConnectionListener(mRemoteListener);
				
				mLocalListener.onConnected(this);
				mRemoteListener.onConnected(this);
			} catch (XMPPException e) {
				mLocalListener.connectionClosedOnError(e);
				mRemoteListener.connectionClosedOnError(e);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns true with no events if already authenticated and false with no events if not
	 * connected; a failed login is reported through connectionClosedOnError.
	 */
	public synchronized boolean login() {
		if(!mAdaptee.isAuthenticated()){
			if(mAdaptee.isConnected()){
				try {
					mAdaptee.login(mAccount, mPassword, mResource);
				} catch (XMPPException e) {
					mLocalListener.connectionClosedOnError(e);
					mRemoteListener.connectionClosedOnError(e);
					return false;
				}
				mLocalListener.onLogined(this);
				mRemoteListener.onLogined(this);
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean connectSync() throws RemoteException {
		boolean result = true;
		SLogger.v(TAG, "NetworkObserver ConnectSync");
		// Login is tried only after connect succeeds, so the result is false if either step fails.
		if (!connect()) {
			result = false;
		} else {
			if (!login()) {
				result = false;
			}
		}
		return result;
	}

	public boolean isLogined() throws RemoteException {
		// False until a connection built by connectAsync has authenticated.
		return mAdaptee != null && mAdaptee.isAuthenticated();
	}

	public XMPPConnection getXmppConnection() {
		return mAdaptee;
	}

	public void addLocalListener(ConUnionListener Listener) {
		this.mLocalListener.addListener(Listener);
	}

	public boolean removeLocalListener(ConUnionListener listener) {
		return this.mLocalListener.removeListener(listener);
	}

	public void setAccountInfo(String account, String password, String resource){
		mAccount = account;
		mPassword = password;
		mResource = resource;
	}
	
}
