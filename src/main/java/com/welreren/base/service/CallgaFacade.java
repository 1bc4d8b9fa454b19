/*
 * Implements the service's binder interface. It builds one access object per feature, hands each
 * one to clients through a getter, and drives the account login. Login runs as a chain. onWebLogin
 * stores the card and an encoded password, then fetches the user's own card over HTTP. After that
 * it fetches offline messages and finally starts the XMPP connection through loginXmpp. Network,
 * phone and connection observers write state into the service's shared data under keys such as
 * networkInfo, networkError, traditionalTelephone and connStep. When the network returns, or the
 * connection drops for a reason other than a conflict, the login is re-run from the stored
 * preferences. logout disconnects and clears the stored password, which stops later automatic
 * logins.
 */
package com.welreren.base.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.welreren.base.data.CLocationData;
import com.welreren.base.data.CLoginData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.service.access.CardAccess;
import com.welreren.base.service.access.ContactsAccess;
import com.welreren.base.service.access.GroupAccess;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.ICardAccess;
import com.welreren.base.service.access.ICardActionListener;
import com.welreren.base.service.access.IContactsAccess;
import com.welreren.base.service.access.IGroupAccess;
import com.welreren.base.service.access.call.CallSingleRecordAccess;
import com.welreren.base.service.access.call.ICallSingleRecordAccess;
import com.welreren.base.service.access.chat.record.ChatRecordAccess;
import com.welreren.base.service.access.chat.record.IChatRecordAccess;
import com.welreren.base.service.access.chat.shortcut.ChatShortcutAccess;
import com.welreren.base.service.access.chat.shortcut.IChatShortcutAccess;
import com.welreren.base.service.access.welreren.WelrerenAccess;
import com.welreren.base.service.access.welreren.IWelrerenAccess;
import com.welreren.base.service.access.location.CLocationAccess;
import com.welreren.base.service.access.location.ILocationAccess;
import com.welreren.base.service.access.market.IMarketAccess;
import com.welreren.base.service.access.market.MarketAccess;
import com.welreren.base.service.access.peoplesea.IPeopleSeaAccess;
import com.welreren.base.service.access.peoplesea.PeopleSeaAccess;
import com.welreren.base.service.access.route.CRouteAccess;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.route.IRouteAccess;
import com.welreren.base.service.access.share.CUserShareAccess;
import com.welreren.base.service.access.share.IUserShareAccess;
import com.welreren.base.service.access.statistics.IStatistics;
import com.welreren.base.service.access.statistics.StatisticsAccess;
import com.welreren.base.service.access.time.CSystemTimeAccess;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;
import com.welreren.base.service.access.time.ISystemTimeAccess;
import com.welreren.base.service.access.upgrade.CUpgradeAccess;
import com.welreren.base.service.access.upgrade.IUpgradeAccess;
import com.welreren.base.service.access.user.CCardAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.CUserPhoneLocationUtil;
import com.welreren.base.service.access.user.database.CDBSelfCardRecord;
import com.welreren.base.service.access.wifizone.IWifiZoneAccess;
import com.welreren.base.service.access.wifizone.WifiZoneAccess;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.call.CallAccess;
import com.welreren.base.service.xmpp.call.CallAccessListener;
import com.welreren.base.service.xmpp.call.ICallAccess;
import com.welreren.base.service.xmpp.call.ICallAccessListener;
import com.welreren.base.service.xmpp.call.PhoneObserver;
import com.welreren.base.service.xmpp.chat.ChatMessageAccess;
import com.welreren.base.service.xmpp.chat.ChatMessageAccessListener;
import com.welreren.base.service.xmpp.chat.IChatMessageAccess;
import com.welreren.base.service.xmpp.chat.IChatMessageAccessListener;
import com.welreren.base.service.xmpp.connection.ConUnionWrapListener;
import com.welreren.base.service.xmpp.connection.Connection;
import com.welreren.base.service.xmpp.connection.IConnection;
import com.security.CArgot;

import org.belroto.android.SLogger;

/**
 * Every field below is created once, in the constructor, and is then shared by the binder getters,
 * the listeners and the login chain.
 */
public class CallgaFacade extends ICallgaFacade.Stub implements ICardActionListener {
	
	public final String TAG = CallgaFacade.class.getSimpleName();
	
	/**
	 * Owning service. It is the Context passed to every access object and the key-value store
	 * written through setData and read back through getData.
	 */
	private CallgaService mService;
	
	private CardAccess mCardAccess;
	private ContactsAccess mContactsAccess;
	private GroupAccess mGroupAccess;

	private ChatShortcutAccess mChatShortcutAccess;
	private ChatRecordAccess mChatRecordAccess;
	
	/**
	 * Created with no Looper argument, so posted work runs on the thread that built the facade. It
	 * carries the loginXmpp result callback and the reconnect timer.
	 */
	private Handler mHandler;
	
	private ChatMessageAccess mChatMessageAccess;
	private ChatMessageAccessListener mChatMessageAccessListener;
	private Connection mConnection;
	private CallAccess mCallAccess;
	private CallAccessListener mCallAccessListener;

	private CallSingleRecordAccess mCallSingleRecordAccess;


	private WifiZoneAccess mWifiZoneAccess;
	
	private MarketAccess mMarketAccess;
	/**
	 * Static, so all instances share it. Each new facade replaces it with its own observer.
	 */
	private static NetworkObserver mNetworkEventState;
	private PhoneObserver mPhoneObserver;
	
	private WelrerenAccess mWelrerenAccess;
	
	private PeopleSeaAccess mPeopleAccess;
	
	private CLocationAccess mLocationAccess;
	
	private CSystemTimeAccess mSystemTimeAccess;
	
	private CUpgradeAccess mUpgradeAccess;
	
	private CRouteAccess mRouteAccess;
	
	private CUserShareAccess mUserShareAccess;
	
	private StatisticsAccess mStatisticAccess;

	/**
	 * ICardActionListener callback. It is handled as a full logout, which also clears the stored
	 * password.
	 */
	@Override
	public void onWebLogout() {
		logout();
	}

	/**
	 * Publishes the latest network state. A non-null info clears networkError, and an available or
	 * connected network triggers an automatic login from the stored account.
	 */
	private NetworkObserver.INetConnectivityListener mNetConnectivityListener = new NetworkObserver.INetConnectivityListener() {
		@Override
		public void onNetworkChanged(NetworkInfo mNetworkInfo, int event) {
			
			if (mNetworkInfo != null) {
				SLogger.e("networkError", "false");
				mService.setData("networkError", false);
				mService.setData("networkInfo", mNetworkInfo);
				// Either flag is enough here, unlike the reconnect timer below, which needs both.
				if(mNetworkInfo.isAvailable() || mNetworkInfo.isConnected()) automateLogin();
			}
			else{
				mService.setData("networkInfo", null);
				mService.setData("networkError", true);
				SLogger.e("networkError", "true");
			}
			
		}
	};
	/**
	 * Each callback first clears all call sessions, so no call session survives a connect start,
	 * login or close. Each callback then records a connStep value.
	 */
	private ConUnionWrapListener mConUnionListener = new ConUnionWrapListener() {
		
		@Override
		public void onConnectStart(Connection connection) {
			super.onConnectStart(connection);
			mCallAccess.clearAllSession();
			// connStep goes to 1 when connecting starts and to 3 once logged in.
			mService.setData("connStep", 1);
		};
		@Override
		public void onLogined(Connection connection) {
			super.onLogined(connection);
			mCallAccess.clearAllSession();
			mService.setData("connStep", 3);
		}
		@Override
		public void connectionClosed() {
			super.connectionClosed();
			mCallAccess.clearAllSession();
			// Publishes 4 and then immediately resets to 0, so observers see a close event
			// followed by the idle state.
			mService.setData("connStep", 4);
			mService.setData("connStep", 0);
		}
		@Override
		public void connectionClosedOnError(Exception e) {
			super.connectionClosedOnError(e);
			mCallAccess.clearAllSession();
			boolean bLogin = false;
			ShareDataPack dataPack = null;
			// An exception with no message skips classification and retry. dataPack stays null and
			// is published as null.
			if (null != e && null != e.getMessage()){
				// A conflict is the only case that opens the exit activity and schedules no login
				// retry.
				if (e.getMessage().equals("stream:error (conflict)")){
					SLogger.e(TAG, "stream:error (conflict)");
					Intent intent = new Intent();
					ComponentName cn = new ComponentName(mService, "com.welreren.common.activity.callga.DExitActivity");
					intent.setComponent(cn);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mService.startActivity(intent);
					// The second value records the cause: 1 for conflict, 2 for timeout, 3 for
					// broken pipe and -1 for anything else.
					dataPack = new ShareDataPack(6, 1);
				} else if (e.getMessage().contains("Connection timed out")) {
					bLogin = true;
					dataPack = new ShareDataPack(6, 2);
					SLogger.d(TAG, "Connection timed out");
				} else if(e.getMessage().contains("Broken pipe")) {
					bLogin = true;
					dataPack = new ShareDataPack(6, 3);
					SLogger.d(TAG, "Broken pipe");
				} else {
					bLogin = true;
					dataPack = new ShareDataPack(6, -1);
					SLogger.d(TAG, e.getMessage().toString());
				}
				SLogger.d(TAG, "bLogin:"+bLogin);
				if (bLogin){
					// The first retry check runs 5 seconds after the error.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Drops any other pending copy of this runnable before deciding
							// whether to post itself again.
							mHandler.removeCallbacks(this);
							// Log in again only when a network is available
							NetworkInfo mNetworkInfo = (NetworkInfo) mService.getData("networkInfo");
							if (mNetworkInfo != null)
							{
								SLogger.e("networkError", "false");
								mService.setData("networkError", false);
								// If network info exists but is not both available and connected,
								// nothing is re-posted. Retrying then waits for the network
								// listener to fire.
								if(mNetworkInfo.isAvailable() && mNetworkInfo.isConnected()) automateLogin();
							} 
							else {
								// Otherwise retry until a network connection is available
								SLogger.e("networkError", "true");
								mService.setData("networkError", true);
								// With no network info at all, the check repeats every 5 seconds
								// until info appears.
								mHandler.postDelayed(this,5000);
							}
							
						}
					}, 5000);
				}
			}
			// Publishes the cause pack and then resets connStep to 0.
			mService.setData("connStep", dataPack);
			mService.setData("connStep", 0);
		}
	};

	/**
	 * 监听打电话过程的状态
	 */
	private PhoneObserver.IPhoneStateListener mIPhoneStateListener = new PhoneObserver.IPhoneStateListener() {
		// traditionalTelephone is true for any call state other than idle, whether the call is
		// incoming or outgoing.
		@Override
		public void onPhoneState(int state, boolean isIncome) {
			if (state != TelephonyManager.CALL_STATE_IDLE) {
				mService.setData("traditionalTelephone", true);
			}
			else{
				mService.setData("traditionalTelephone", false);
			}
		}
	};
	
	/**
	 * Order matters here. The connection listener uses mCallAccess, and the chat listeners need
	 * both stores built before they are registered. The network fields are seeded only after the
	 * observers are bound.
	 */
	public CallgaFacade(CallgaService service) {
		
		mService = service;
		
		mHandler = new Handler();
		
		mRouteAccess = new CRouteAccess(mService);
		
		mSystemTimeAccess = new CSystemTimeAccess(mService);
		
		mUpgradeAccess = new CUpgradeAccess();
		
		mCardAccess = new CardAccess(mService, this, this);
		
		mContactsAccess = new ContactsAccess(mService);

		mGroupAccess = new GroupAccess(mService);

		mChatShortcutAccess = new ChatShortcutAccess(mService);

		mChatRecordAccess = new ChatRecordAccess(mService);

		// connStep starts at 0 before the connection exists.
		mService.setData("connStep", 0);
		mConnection = new Connection(mService);
		// mCallAccess is created only a few lines below. No connection callback may fire before
		// then, because each one calls clearAllSession on it.
		mConnection.addLocalListener(mConUnionListener);

		mChatMessageAccess = new ChatMessageAccess(mService, this);
		
		mCallAccess = new CallAccess(mService, this);
		
		mCallSingleRecordAccess = new CallSingleRecordAccess(mService);;

		mWifiZoneAccess = new WifiZoneAccess(mService);
		
		// Registers the shortcut and record stores as local message listeners, so incoming chat
		// messages reach both.
		mChatMessageAccess.addLocalMessageListener(mChatShortcutAccess);
		
		mChatMessageAccess.addLocalMessageListener(mChatRecordAccess);
		
		mMarketAccess = new MarketAccess(service);
		
		mNetworkEventState = new NetworkObserver(mService);
		
		mNetworkEventState.addListener(mNetConnectivityListener);
		// The listener is added before bind, so the first reported change is not missed.
		mNetworkEventState.bind();

		mPhoneObserver = new PhoneObserver(mService);
		mPhoneObserver.addListener(mIPhoneStateListener);
		mPhoneObserver.bind();
		
		// Seeds networkInfo and networkError from the current network, so they hold values before
		// any change event. A type of -1 is recorded as a network error.
		mService.setData("networkInfo",NetworkObserver.getCurValidNetWork().mNetworkInfo);
		mService.setData("networkError", NetworkObserver.getCurValidNetWork().mType == -1); 
		SLogger.e("networkError", NetworkObserver.getCurValidNetWork().mType == -1?"true":"false");
		
		mWelrerenAccess = new WelrerenAccess(service);
		
		mPeopleAccess = new PeopleSeaAccess(service);
		
		mLocationAccess = new CLocationAccess(service);
		
		mUserShareAccess = new CUserShareAccess(service);
		
		mStatisticAccess = new StatisticsAccess(service);
	}
	
	/**
	 * Every binder getter below logs when its field is null but still returns it, so a client may
	 * receive null.
	 */
	@Override
	public ICardAccess getCardAccess() throws RemoteException {
		if (mCardAccess == null) SLogger.e(TAG, "mCardAccess is null");
		return mCardAccess;
	}

	@Override
	public IContactsAccess getContactsAccess() throws RemoteException {
		if (mContactsAccess == null) SLogger.e(TAG, "ContactsAccess is null");
		return mContactsAccess;
	}

	@Override
	public IGroupAccess getGroupAccess() throws RemoteException {
		if (mGroupAccess == null) SLogger.e(TAG, "GroupAccess is null");
		return mGroupAccess;
	}

	@Override
	public IChatShortcutAccess getChatShortcutAccess() throws RemoteException {
		if (mChatShortcutAccess == null) SLogger.e(TAG, "ChatShortcutAccess is null");
		return mChatShortcutAccess;
	}

	@Override
	public IChatRecordAccess getChatRecordAccess() throws RemoteException {
		if (mChatRecordAccess == null) SLogger.e(TAG, "ChatRecordAccess is null");
		return mChatRecordAccess;
	}

	@Override
	public IConnection getConnection() throws RemoteException {
		if (mConnection == null) SLogger.e(TAG, "Connection is null");
		return mConnection;
	}

	@Override
	public IChatMessageAccess getChatMessageAccess() throws RemoteException {
		if (mChatMessageAccess == null) SLogger.e(TAG, "ChatMessageAccess is null");
		return mChatMessageAccess;
	}
	
	@Override
	public IChatMessageAccessListener getChatMessageAccessListener()
			throws RemoteException {
		if (mChatMessageAccessListener == null) SLogger.e(TAG, "ChatMessageAccessListener is null");
		return mChatMessageAccessListener;
	}
	
	@Override
	public ICallAccess getCallAccess() throws RemoteException {
		if (mCallAccess == null) SLogger.e(TAG, "CallAccess is null");
		return mCallAccess;
	}

	@Override
	public ICallAccessListener getCallAccessListener() throws RemoteException {
		if (mCallAccessListener == null) SLogger.e(TAG, "CallAccessListener is null");
		return mCallAccessListener;
	}
	
	@Override
	public ICallSingleRecordAccess getCallSingleRecordAccess() throws RemoteException {
		if (mCallSingleRecordAccess == null) SLogger.e(TAG, "CallSingleRecordAccess is null");
		return mCallSingleRecordAccess;
	}

	@Override
	public IWifiZoneAccess getWifiZoneAccess() throws RemoteException {
		if (mWifiZoneAccess == null) SLogger.e(TAG, "mWifiZoneAccess is null");
		return mWifiZoneAccess;
	}

	@Override
	public IMarketAccess getMarketAccess() throws RemoteException {
		if (mMarketAccess == null) SLogger.e(TAG, "mMarketAccess is null");
		return mMarketAccess;
	}
	
	@Override
	public IWelrerenAccess getWelrerenAccess() throws RemoteException {
		if (mWelrerenAccess == null) SLogger.e(TAG, "mWelrerenAccess is null");
		return mWelrerenAccess;
	}
	
	@Override
	public IPeopleSeaAccess getPeopleAccess() throws RemoteException {
		if ( mPeopleAccess == null) SLogger.e(TAG, "mPeopleSeaAccess is null");
		return mPeopleAccess;
	}

	@Override
	public ILocationAccess getLocationAccess() throws RemoteException {
		if ( mLocationAccess == null) SLogger.e(TAG, "mLocationAccess is null");
		return mLocationAccess;
	}
	
	@Override
	public ISystemTimeAccess getSystemTimeAccess() throws RemoteException {
		if (mSystemTimeAccess == null) SLogger.e(TAG, "mSystemTimeAccess is null");
		return mSystemTimeAccess;
	}

	@Override
	public IUpgradeAccess getUpgradeAccess() throws RemoteException {
		if (mUpgradeAccess == null) SLogger.e(TAG, "mUpgradeAccess is null");
		return mUpgradeAccess;
	}

	@Override
	public IRouteAccess getRouteAccess() throws RemoteException {
		if (mRouteAccess == null) SLogger.e(TAG, "mRouteAccess is null");
		return mRouteAccess;
	}
	
	@Override
	public IUserShareAccess getUserShareAccess() throws RemoteException {
		if(mUserShareAccess==null) SLogger.e(TAG, "mUserShareAccess is null");
		return mUserShareAccess;
	}
	
	@Override
	public IStatistics getStatisticsAccess() throws RemoteException {
		if(mStatisticAccess==null) SLogger.e(TAG, "mStatisticAccess is null");
		return mStatisticAccess;
	}
	
	/**
	 * Non-binder accessor for code in the same process. It returns the concrete Connection rather
	 * than the IConnection interface.
	 */
	public Connection getConnectionInner(){
		if (null == mConnection){
			SLogger.e(TAG, "mConnection is null");
			return null;
		}
		return mConnection;
	}

	/**
	 * Runs on a new thread so the caller is not blocked. The listener is called back on mHandler's
	 * thread.
	 */
	protected void loginXmpp(String account, String password,
			HttpLogicBaseListener listener) {
		new Thread() {
			@Override
			public synchronized void run() {
				super.run();
				SLogger.v(TAG, "loginXmpp: account:"+account+" mConnection:"+mConnection);
				((CApplication)mService.getApplication()).setLoginData(new CLoginData(account,password));
				mConnection.setAccountInfo(account,password,"Welreren");
				mConnection.connectAsync();
				// Reports success with the account as soon as connectAsync has been called, not
				// when the connection completes.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) listener.onFinish(true, account);
					}
				});
			}
		}.start();
	}
	
	/**
	 * Synchronized on the facade, so concurrent logouts run one at a time.
	 */
	public synchronized void logout() {
		if (mConnection != null)
		{
			try {
				mConnection.disconnect();
				SLogger.v(TAG, "logout");
				// Only the password is cleared. The card stays, and both automatic login paths
				// skip an account without a password. If disconnect throws, the password is kept.
				mService.getSharedPreferences("account_service", 0).
				edit().putString("password", null).apply();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 自动络网络去登陆
	 */
	public void automateLogin(){
		// Runs through the service's shared action queue and does nothing unless
		// CSelfCardAccessUtil reports a logged-in user.
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				if (!CSelfCardAccessUtil.isLogin(mService)) return;
				SLogger.v(TAG, "NetworkObserver login");
				SharedPreferences prefer = mService.getSharedPreferences("account_service", 0);
				final String card = prefer.getString("card", null);
				String pass = prefer.getString("password", null);
				// A stored value of exactly 130 characters is decoded. For example, "08" followed
				// by 128 characters gives length 8, and those 128 characters are passed to
				// getPlain with 8 and 2. Any other length is used as it stands.
				if (pass != null && pass.length() == 130) {
					int length = Integer.parseInt(pass.substring(0, 2));
					pass = pass.substring(2, pass.length());
					pass = new CArgot().getPlain(pass, length, 2);
				}
				if (card != null && card.length() > 0
						&& pass != null && pass.length() > 0) {
					// Goes through the full web login with bInner true and no listener. That login
					// encodes and stores the password again before any request is made.
					onWebLogin(card, pass, true, null);
				}
			}
		});
	}
	
	/**
	 * Same stored-credential read and decode as automateLogin, but it skips the web login and goes
	 * straight to loginXmpp.
	 */
	public void automateLoginXmpp(){
		mService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				if (!CSelfCardAccessUtil.isLogin(mService)) return;
				SLogger.v(TAG, "xmpp login");
				SharedPreferences prefer = mService.getSharedPreferences("account_service", 0);
				String card = prefer.getString("card", null);
				String pass = prefer.getString("password", null);
				if (pass != null && pass.length() == 130) {
					int length = Integer.parseInt(pass.substring(0, 2));
					pass = pass.substring(2, pass.length());
					pass = new CArgot().getPlain(pass, length, 2);
				}
				if (card != null && card.length() > 0
						&& pass != null && pass.length() > 0) {
					loginXmpp(card, pass, null);
				}
			}
		});
	}


	/**
	 * Saves the credentials, fetches the user's own card, and on success reports to the listener,
	 * refreshes contacts, fetches offline messages and then logs in to XMPP. On failure it clears
	 * the password and reports an error.
	 */
	@Override
	public void onWebLogin(final String card, final String password, boolean bInner, final IAccessListener listener) {
		// Saved before any request. The password is stored as its two-digit length followed by
		// CArgot.getReport of its lowercase form, so a 9-character password is stored as "09" plus
		// the report.
		mService.getSharedPreferences("account_service", 0)
		.edit()
		.putString("card", card)
		.putString("password", 
				String.format("%02d", password.length()) + new CArgot().getReport(password.toLowerCase(), 2))
		.apply();
		
		CSelfCardAccessUtil.getSelfUserInfo(mService, card, null, 3, "selfCard", new HttpLogicBaseListener() {
			@Override
			public void onFinish(boolean bSucceed, Object... objs) {

				if (bSucceed) {
					// Runs alongside the rest of the chain. Its result only updates the stored
					// area, and a failure here does not affect the login.
					CUserPhoneLocationUtil.uploadPhoneLocation(mService, CRouteAccessUtil.getRouteIPCache(mService, CRouteAccessUtil.ROUTE_TYPE_WEB), CSelfCardAccessUtil.getDataCardEntry(mService), new HttpLogicBaseListener() {
						
						@Override
						public void onFinish(boolean bSucceed, Object... objs) {
							if (bSucceed){
								DataLocation data = (DataLocation)objs[0];
								CDBSelfCardRecord  record = new CDBSelfCardRecord();
								// The area is stored as the province and the city joined by a
								// single space.
								record.updateArea(card, data.getProvince()+" "+data.getCity());
								
								CLocationData accountLocationData = new CLocationData();
								accountLocationData.setLocation(data);
								accountLocationData.setUpdateTime(CSystemTimeAccessUtil.getStandardTime(mService, ETimeType.MilliSecond));
							}
						}
					});
					try {
						// Success is reported right after the own-card fetch, before the contact
						// update, the offline messages or the XMPP login have finished.
						if (listener != null) listener.onFinish(true, new ShareDataPack(new CLoginData(card,password)));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					CCardAccessUtil.updateContactsList(mService, card);
					{
						// The XMPP login starts only after the offline message fetch ends,
						// whatever its result.
						mChatMessageAccess.getOffMessageInner(new HttpLogicBaseListener() {
							
							@Override
							public void onFinish(boolean bSucceed, Object... objs) {
								loginXmpp(card, password, null);
							}
						});
					}
				} else {
					// On failure the card is kept but the password is cleared, so the automatic
					// login paths will not retry this account.
					mService.getSharedPreferences("account_service", 0)
					.edit()
					.putString("card", card)
					.putString("password", null)
					.apply();
					try {
						// The failure is reported as an HttpLogicResult built with 4, wrapped in a
						// ShareDataPack.
						if (listener != null) listener.onFinish(false, new ShareDataPack(new HttpLogicResult(4)));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	
}
