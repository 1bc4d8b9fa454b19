/*
 * Routes numbered DAction requests to the facade service and keeps a clock estimated from the
 * server's time. Work that needs a service binder is wrapped in a Runnable and either run at once
 * or queued until the matching ServiceConnection delivers that binder, and work that needs the
 * resumed state waits in a queue that onResume drains. doAction picks a handler by protocol range
 * in steps of one hundred, and each handler casts the action's positional arguments and calls one
 * access object of the facade, with a DAccessListener that reports back to the caller. After
 * login, one time request stores the server time and starts a one-minute timer whose ticks reach
 * onMinuteTimer on the handler's thread. startLoading and finishLoading show and hide a wait
 * dialog, which is rebuilt after the instance state is saved.
 */
package com.welreren.common.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welreren.base.data.CLoginData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.listene.xmldata.DataFollowHome;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupEntry;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.ICallgaFacade;
import com.welreren.base.service.access.call.CallSingleRecordItem;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.application.DApplication;
import com.welreren.common.dialog.CWaitDialog;
import com.welreren.common.service.DMessageService;
import com.welreren.common.service.IDMessageBinder;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASFragment;
import org.belroto.android.ui.ASUIActivity;

/**
 * Subclasses reach both services through doAction, postFacadeBinderAction and
 * postMessageBinderAction instead of touching the binders directly, so a request made before
 * binding finishes is queued rather than lost.
 */
public class ADBaseActivity extends ASUIActivity
{
	private static final String TAG = ADBaseActivity.class.getSimpleName();

	/**
	 * Null until mFacadeBinderConnection connects, and reset to null when the service disconnects;
	 * postFacadeBinderAction uses this null check to decide between running and queueing.
	 */
	private ICallgaFacade mFacadeBinder;
	/**
	 * Null until mMessageBinderConnection connects and null again after a disconnect;
	 * postMessageBinderAction and onResume test it before use.
	 */
	private IDMessageBinder mMessageBinder;
	/**
	 * Actions waiting for the facade binder, kept in arrival order and run then cleared by
	 * onCallgaFacadeConnected.
	 */
	private LinkedList<Runnable> mFacadeBinderQueue = new LinkedList<Runnable>();
	/**
	 * Actions waiting for the message binder, run in order and then cleared by
	 * messageBinderConnected.
	 */
	private LinkedList<Runnable> mMessageBinderQueue = new LinkedList<Runnable>();
	/**
	 * Actions posted while paused; onResume runs them in the order they were added, then empties
	 * the list.
	 */
	private LinkedList<Runnable> mResumeQueue = new LinkedList<Runnable>();
	/**
	 * True between startLoading and finishLoading; it stays true while the dialog is taken down
	 * during state saving, so onResume knows to show it again.
	 */
	private boolean mLoading;
	/**
	 * Set in onResume and cleared in onPause; postResumeAction reads it to choose between running
	 * now and queueing.
	 */
	private boolean mResume;
	private CWaitDialog mWaitDialog;
	/**
	 * Timer and task are created together once, after the first successful time sync, and are
	 * cancelled together in onDestroy under the activity's lock.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Server time in milliseconds as of the last sync, paired with mLocalSystemTime, the local
	 * clock read at that same moment; getCurSystemTime extrapolates from the pair.
	 */
	private long mWelrerenSystemTime;
	private long mLocalSystemTime;
	/**
	 * Set under the activity's lock in onDestroy; a time response that arrives later checks it
	 * under the same lock and then starts no timer.
	 */
	private boolean mDestroyed;

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public boolean isLogin()
	{
		// Login is judged only from the stored credentials in the private "account" preferences,
		// not from the login data held by the application.
		SharedPreferences pre = getSharedPreferences("account", Context.MODE_PRIVATE);
		String card = pre.getString("card", null);
		String pwd = pre.getString("password", null);
		// Both values must be present and non-empty: a stored card with an empty password, for
		// example "" for the password, returns false.
		if (card != null && card.length() > 0 && pwd != null && pwd.length() > 0)
		{
			return true;
		}
		return false;
	}

	@Override
	protected void onLoadingView(Bundle savedInstanceState)
	{
		super.onLoadingView(savedInstanceState);
		// Both fields start equal, so until a sync succeeds the offset in getCurSystemTime is just
		// elapsed local time and the result equals the local clock.
		mLocalSystemTime = System.currentTimeMillis();
		mWelrerenSystemTime = mLocalSystemTime;
	}

	public long getCurSystemTime()
	{
		// Returns the server clock estimated from the last sync. The local time elapsed since
		// mLocalSystemTime is added to mWelrerenSystemTime. Example: server 1000, local 900 at
		// sync, local now 1500, result 1600.
		long timeOffset = System.currentTimeMillis() - mLocalSystemTime;
		return mWelrerenSystemTime + timeOffset;
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);
		// The server-time request, and with it the minute timer, starts only for a logged-in user;
		// otherwise getCurSystemTime keeps returning local time.
		if (isLogin())
			getStandardTime();
	}

	@Override
	public void onSharedServiceConnected()
	{
		super.onSharedServiceConnected();

		// Each service is started as well as bound, so it keeps running after this activity
		// unbinds; BIND_AUTO_CREATE creates the service if the start has not yet done so.
		startService(new Intent(this, CallgaService.class));
		bindService(new Intent(this, CallgaService.class), mFacadeBinderConnection, Context.BIND_AUTO_CREATE);

		startService(new Intent(this, DMessageService.class));
		bindService(new Intent(this, DMessageService.class), mMessageBinderConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// The timer fields are cleared under the same lock that getStandardTime's success callback
		// takes, so a sync that finishes during destruction sees mDestroyed and creates no new
		// timer.
		synchronized (this)
		{
			mDestroyed = true;
			if (mTimer != null)
			{
				mTimer.cancel();
				mTimer = null;
			}
			if (mTimerTask != null)
			{
				mTimerTask.cancel();
				mTimerTask = null;
			}
		}

		// Unbinding happens only for a connection whose binder has arrived; a binder already set
		// back to null by a disconnect skips the unbind.
		if (mFacadeBinder != null)
		{
			unbindService(mFacadeBinderConnection);
		}

		if (mMessageBinder != null)
		{
			unbindService(mMessageBinderConnection);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// From here on, postResumeAction queues actions instead of running them, until the next
		// onResume.
		this.mResume = false;
	}

	/**
	 * resume:true:run now false:add to queue
	 * 
	 * @param action
	 */
	public void postResumeAction(Runnable action)
	{
		// Runs on the caller's thread when resumed; otherwise the action is stored and run later
		// inside onResume, after super.onResume has returned.
		if (this.mResume)
		{
			action.run();
		}
		else
		{
			this.mResumeQueue.add(action);
		}
	}

	public void postFacadeBinderAction(Runnable action)
	{
		// With a live binder the action runs synchronously on the caller's thread; otherwise it
		// waits in the queue and the service is started and bound again, which also covers the
		// case where an earlier disconnect cleared the binder.
		if (mFacadeBinder != null)
		{
			action.run();
		}
		else
		{
			mFacadeBinderQueue.add(action);

			startService(new Intent(this, CallgaService.class));
			bindService(new Intent(this, CallgaService.class), mFacadeBinderConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public void postMessageBinderAction(Runnable action)
	{
		// Same run-or-queue rule as postFacadeBinderAction, applied to the message service; queued
		// actions run after the connection callback has cleared the message notification.
		if (mMessageBinder != null)
		{
			action.run();
		}
		else
		{
			mMessageBinderQueue.add(action);
			startService(new Intent(this, DMessageService.class));
			bindService(new Intent(this, DMessageService.class), mMessageBinderConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The flag is set before the queue is drained, so an action that posts another resume
		// action runs that one immediately instead of adding it to the list being iterated.
		mResume = true;
		for (Runnable action : mResumeQueue)
		{
			action.run();
		}
		mResumeQueue.clear();
		// Coming back to the foreground clears the service's message notification whenever the
		// message binder is already connected; a RemoteException is only printed.
		if (mMessageBinder != null)
		{
			try
			{
				mMessageBinder.clearMessageNotification();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		// Restores the wait dialog that onSaveInstanceState dismissed: loading is still flagged
		// but the dialog reference was set to null there.
		if (mLoading && mWaitDialog == null)
		{
			mWaitDialog = new CWaitDialog();
			mWaitDialog.show(getSupportFragmentManager(), "wait");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		DApplication dApplication = (DApplication) getApplication();
		// Reads the "loginData" entry written by onSaveInstanceState and pushes it back into the
		// application, so a restored activity has login data again even if the application object
		// was recreated.
		CLoginData loginData = savedInstanceState.getParcelable("loginData");
		dApplication.setLoginData(loginData);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The dialog is removed before super saves the fragment state, so the saved state holds no
		// wait dialog; dismissAllowingStateLoss avoids the exception a plain dismiss can raise
		// once state saving has begun.
		if (mLoading && mWaitDialog != null)
		{
			mWaitDialog.dismissAllowingStateLoss();
			mWaitDialog = null;
		}

		super.onSaveInstanceState(outState);

		DApplication dApplication = (DApplication) getApplication();
		CLoginData loginData = dApplication.getLoginData();
		// Stored under the same "loginData" key that onRestoreInstanceState reads back.
		outState.putParcelable("loginData", loginData);
	}

	public void onRefreshFacadeData()
	{
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		List<Fragment> fragments = fragmentManager.getFragments();
		// Only visible fragments are refreshed; getFragments may return null when none have been
		// added, hence the guard.
		if (fragments != null && fragments.size() > 0)
		{
			for (Fragment fragment : fragments)
			{
				if (fragment instanceof ASFragment && fragment.isVisible())
				{
					final ADBaseFragment baseFragment = (ADBaseFragment) fragment;
					baseFragment.onRefreshFacadeData();
				}
			}
		}
	}

	@Override
	public void onRefreshGlobalData()
	{
		super.onRefreshGlobalData();
		// Global refreshes fan out to the visible fragments through the same runnable,
		// synchronously on the calling thread.
		mRefreshFacadeDataRunnable.run();
	}

	/**
	 * Called from the message connection after the notification is cleared; it runs every queued
	 * action in arrival order, then empties the queue so none runs twice.
	 */
	protected synchronized void messageBinderConnected()
	{
		SLogger.v(TAG, "ADBaseActivity:messageBinderConnected:mMessageBinderQueue:" + (mMessageBinderQueue != null ? mMessageBinderQueue.toString() : "null"));
		if (mMessageBinderQueue != null)
		{
			for (Runnable r : mMessageBinderQueue)
			{
				r.run();
			}
			mMessageBinderQueue.clear();
		}
		else
		{
			SLogger.v(TAG, "ADBaseActivity:messageBinderConnected:mMessageBinderQueue:null");
		}
	}

	/**
	 * Called from mFacadeBinderConnection once mFacadeBinder is set, so each queued action,
	 * typically a doAction dispatch, finds a live binder.
	 */
	public void onCallgaFacadeConnected()
	{
		SLogger.v(TAG, "ADBaseActivity:onCallgaFacadeConnected:mFacadeBinderQueue:" + (mFacadeBinderQueue != null ? mFacadeBinderQueue.toString() : "null"));
		if (mFacadeBinderQueue != null)
		{
			for (Runnable r : mFacadeBinderQueue)
			{
				// Queued actions run synchronously here in the order they were posted, on the
				// thread that delivers the service connection.
				r.run();
			}
			mFacadeBinderQueue.clear();
		}
		else
		{
			SLogger.v(TAG, "ADBaseActivity:onCallgaFacadeConnected:mFacadeBinderQueue:null");
		}
	}

	public void startLoading()
	{
		// Repeated calls are ignored while loading, so one dialog is shown no matter how many
		// requests start; for example, two startLoading calls followed by one finishLoading leave
		// no dialog showing.
		if (!mLoading)
		{
			if (mWaitDialog == null)
			{
				mWaitDialog = new CWaitDialog();
				mWaitDialog.show(getSupportFragmentManager(), "wait");
			}
			mLoading = true;
		}
	}

	public void finishLoading()
	{
		// Only acts while loading; a stray call with mLoading false changes nothing.
		if (mLoading)
		{
			if (mWaitDialog != null)
			{
				mWaitDialog.dismiss();
				mWaitDialog = null;
			}
			mLoading = false;
		}
	}

	private ServiceConnection mFacadeBinderConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// asInterface turns the raw IBinder into the facade interface before any queued action
			// can use it.
			mFacadeBinder = ICallgaFacade.Stub.asInterface(service);
			onCallgaFacadeConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			SLogger.v(TAG, "facade binder disconnect");
			// Clearing the binder makes the next postFacadeBinderAction queue its action and bind
			// again instead of calling a dead interface.
			mFacadeBinder = null;
		}
	};

	private ServiceConnection mMessageBinderConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mMessageBinder = IDMessageBinder.Stub.asInterface(service);
			try
			{
				// Both calls share one try block: if clearing the notification throws a
				// RemoteException, messageBinderConnected is not reached and the queued actions
				// stay waiting.
				mMessageBinder.clearMessageNotification();
				messageBinderConnected();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			SLogger.v(TAG, "message binder disconnect");
			// With the binder null, later postMessageBinderAction calls queue and rebind.
			mMessageBinder = null;
		}
	};

	private void getStandardTime()
	{
		// The single argument 0 fills the offset slot that doSystemTimeAction reads as an Integer.
		DAction action = new DAction(DSystemTimeProtocol.GET_CUR_STANDARD_TIME, 0);
		// Goes through doAction, so the request waits for the facade binder the same way as any
		// other action.
		doAction(action, new ADActionListener(this) {

			@Override
			protected void onSucceed(Object[] results)
			{
				// Server and local times are captured together, resetting the base for
				// getCurSystemTime; for example a result of 5000 taken at local 4200 makes a later
				// local 4800 read as 5600.
				mWelrerenSystemTime = (Long) results[0];
				mLocalSystemTime = System.currentTimeMillis();

				synchronized (ADBaseActivity.this)
				{
					// Only the first successful sync creates the timer; later syncs just update
					// the two time fields, and none starts once onDestroy has run.
					if (mTimer == null && !mDestroyed)
					{
						mTimer = new Timer();
						mTimerTask = new StanderTimerTask();
						// Runs at once and then every 60000 ms, so onMinuteTimer gets a first call
						// right after the sync and then about once a minute.
						mTimer.schedule(mTimerTask, 0, 60000);
					}
				}
			}

			@Override
			protected void onFailed(HttpLogicResult result)
			{
				SLogger.v(TAG, "get standar time fail");
			}
		});
	}

	/**
	 * Empty hook for subclasses, called on refreshHandler's thread with the estimated server time
	 * each time the minute timer fires.
	 */
	protected void onMinuteTimer(long nowTime)
	{

	}

	Runnable mRefreshFacadeDataRunnable = new Runnable() {

		@Override
		public void run()
		{
			onRefreshFacadeData();
		}
	};

	/**
	 * A Handler created without a Looper uses the looper of the thread that builds this activity,
	 * which is where refreshRunnable and so onMinuteTimer run.
	 */
	private Handler refreshHandler = new Handler();
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run()
		{
			onMinuteTimer(getCurSystemTime());
			// Removes any further copies of this runnable still pending, so ticks that piled up
			// while the thread was busy produce a single onMinuteTimer call.
			refreshHandler.removeCallbacks(refreshRunnable);
		}
	};

	/**
	 * Runs on the Timer's own thread and does no work there besides logging; it hands the tick to
	 * refreshHandler.
	 */
	protected class StanderTimerTask extends TimerTask
	{
		@Override
		public void run()
		{
			SLogger.v(TAG, "timer is refresh");
			refreshHandler.post(refreshRunnable);
		}
	};

	/**
	 * May be null before the first connection or after a disconnect; callers that need it should
	 * go through postFacadeBinderAction.
	 */
	public ICallgaFacade getFacadeBinder()
	{
		return mFacadeBinder;
	}

	/**
	 * May be null before connection or after a disconnect; postMessageBinderAction is the path
	 * that waits for it.
	 */
	public IDMessageBinder getMessageBinder()
	{
		return mMessageBinder;
	}

	/**
	 * The listener's onStart is called right away on the caller's thread, even when the dispatch
	 * itself has to wait in the queue for the facade binder.
	 */
	public void doAction(final DAction action, final IDActionListener listener)
	{
		if (listener != null)
		{
			listener.onStart();
		}
		postFacadeBinderAction(new Runnable() {
			public void run()
			{
				try
				{
					// Each range of one hundred protocol numbers maps to one handler, checked from
					// the lowest bound up; for example protocol 250 fails the checks against 100
					// and 200 and lands in doGroupAction. A protocol of 1600 or more matches no
					// branch, so nothing is dispatched.
					if (action.getProtocol() < 100)
					{
						// card frame
						doCardAction(action, listener);
					}
					else if (action.getProtocol() < 200)
					{
						// contacts frame
						doContactsAction(action, listener);
					}
					else if (action.getProtocol() < 300)
					{
						// group frame
						doGroupAction(action, listener);
					}
					else if (action.getProtocol() < 400)
					{
						// chat message frame
						doChatMessageAction(action, listener);
					}
					else if (action.getProtocol() < 500)
					{
						// market frame
						doMarketAction(action, listener);
					}
					else if (action.getProtocol() < 600)
					{
						// call frame
						doCallAction(action, listener);
					}
					else if (action.getProtocol() < 700)
					{
						// call single record frame
						doCallSingleRecordAction(action, listener);
					}
					else if (action.getProtocol() < 800)
					{
						// welreren frame
						doWelrerenAction(action, listener);
					}
					else if (action.getProtocol() < 900)
					{
						// people frame
						doPeopleAction(action, listener);
					}
					else if (action.getProtocol() < 1000)
					{
						// wifi zone frame
						doWifiZoneAction(action, listener);
					}
					else if (action.getProtocol() < 1100)
					{
						// location frame
						doLocationAction(action, listener);
					}
					else if (action.getProtocol() < 1200)
					{
						// system time frame
						doSystemTimeAction(action, listener);
					}
					else if (action.getProtocol() < 1300)
					{
						doUpgradeAction(action, listener); // upgrade frame
					}
					else if (action.getProtocol() < 1400)
					{ // route frame
						doRouteAction(action, listener);
					}
					else if (action.getProtocol() < 1500)
					{
						doUserShare(action, listener);
					}
					else if (action.getProtocol() < 1600)
					{
						// The statistics handler takes no listener, so after onStart the listener
						// receives no call from this path.
						doStatistics(action);
					}
				}
				catch (Exception e)
				{
					// Any Exception thrown during dispatch, such as a RemoteException or a failed
					// cast of an argument, is turned into onFinished(false) with a result built
					// from code 4.
					e.printStackTrace();
					if (listener != null)
					{
						HttpLogicResult result = new HttpLogicResult(4);
						listener.onFinished(false, result);
					}
				}
			}
		});
	}

	/**
	 * Every handler wraps the caller's listener through this method, so a subclass can override it
	 * to change how all results are delivered.
	 */
	protected DAccessListener makeAccessListener(IDActionListener listener)
	{
		return new DAccessListener(this, listener);
	}

	protected void doCardAction(DAction action, IDActionListener listener) throws RemoteException
	{
		// Card protocols are plain numbers below 100; a number with no case here, such as 3, is
		// accepted and does nothing, and the listener gets no result.
		switch (action.getProtocol())
		{
			case 0:
				mFacadeBinder.getCardAccess().obtainCard(makeAccessListener(listener));
				break;

			case 1: // nick, card, password
				// Arguments are read by position and cast directly, so the caller must put three
				// Strings in slots 0 to 2 in the order nick, card, password.
				mFacadeBinder.getCardAccess().register((String) action.get(0), (String) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;

			case 2: // card, password, sex
				// Slot 2 must hold a Boolean; the fourth argument is fixed to false here.
				mFacadeBinder.getCardAccess().login((String) action.get(0), (String) action.get(1), (Boolean) action.get(2), false, makeAccessListener(listener));
				break;

			case 4: // null
				mFacadeBinder.getCardAccess().getFriendsFromNet(makeAccessListener(listener));
				break;

			case 6: // null
				mFacadeBinder.getCardAccess().getBlacksFromNet(makeAccessListener(listener));
				break;

			case 8: // null
				mFacadeBinder.getCardAccess().getGroupsFromNet(makeAccessListener(listener));
				break;

			case 9: // pwd
				mFacadeBinder.getCardAccess().changePassword((String) action.get(0), makeAccessListener(listener));
				break;

			case 10:
				mFacadeBinder.getCardAccess().safeSet((String) action.get(0), makeAccessListener(listener));
				break;

			case 11: // data
				mFacadeBinder.getCardAccess().changeHeadPhoto((String) action.get(0), makeAccessListener(listener));
				break;

			case 12: // nick
				mFacadeBinder.getCardAccess().changeNick((String) action.get(0), makeAccessListener(listener));
				break;

			case 13: // sex
				mFacadeBinder.getCardAccess().changeSex((String) action.get(0), makeAccessListener(listener));
				break;

			case 14: // signature
				mFacadeBinder.getCardAccess().changeSignature((String) action.get(0), makeAccessListener(listener));
				break;

			case 15: // null
				// Logout takes no listener, so a caller's listener gets onStart from doAction and
				// nothing more.
				mFacadeBinder.getCardAccess().logout();
				break;

			case 16: // card
				mFacadeBinder.getCardAccess().reportContent((String) action.get(0), makeAccessListener(listener));
				break;

			case 17:
				mFacadeBinder.getCardAccess().findPassword((String) action.get(0), (String) action.get(1), makeAccessListener(listener));
				break;

			case 18: // null
				mFacadeBinder.getCardAccess().getFriendsEntryFromNet(makeAccessListener(listener));
				break;
		}
	}

	protected void doContactsAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DContactsProtocol.CONTACTS_GET_CARD_XML_INFO: // cardEntry,isBlack
				// Slot 0 is read as a card string and wrapped in a new DataCardEntry; slot 1 must
				// be an Integer.
				mFacadeBinder.getContactsAccess().contactsGetCardXmlInfo(new DataCardEntry().setCard(action.getString(0)), (Integer) action.get(1), makeAccessListener(listener));
				break;

			case DContactsProtocol.CONTACTS_ADD: // dataCardXmlInfo
				mFacadeBinder.getContactsAccess().contactsAdd((DataCardXmlInfo) action.get(0), makeAccessListener(listener));
				break;

			case DContactsProtocol.CONTACTS_CHANGE_RE_NAME: // dataCardXmlInfo, name
				mFacadeBinder.getContactsAccess().contactsChangeReName((DataCardXmlInfo) action.get(0), (String) action.get(1), makeAccessListener(listener));
				break;

			case DContactsProtocol.CONTACTS_BLACK: // dataCardXmlInfo
				mFacadeBinder.getContactsAccess().contactsBlack((DataCardXmlInfo) action.get(0), makeAccessListener(listener));
				break;

			case DContactsProtocol.CONTACTS_REMOVE: // dataCardXmlInfo
				mFacadeBinder.getContactsAccess().contactsRemove((DataCardXmlInfo) action.get(0), makeAccessListener(listener));
				break;

			case DContactsProtocol.CONTACTS_REMOVE_BLACK:// dataCardXmlInfo
				mFacadeBinder.getContactsAccess().contactsRemoveBlack((DataCardXmlInfo) action.get(0), makeAccessListener(listener));
				break;

			case DContactsProtocol.CONTACTS_RELATION_SHIP:// cardId
				mFacadeBinder.getContactsAccess().getRelationShipWithCard((String) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doCallSingleRecordAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			// Each call-record case reads the target card from slot 0; deletion also reads a
			// record id from slot 1.
			case DCallSingleRecordProtocol.REQUEST_CALL_RECORD:// targetCard
				mFacadeBinder.getCallSingleRecordAccess().requestCallRecord((String) action.get(0), makeAccessListener(listener));
				break;

			case DCallSingleRecordProtocol.DELETE_CALL_RECORD:// targetCard, recordId
				mFacadeBinder.getCallSingleRecordAccess().deleteCallRecord((String) action.get(0), (String) action.get(1), makeAccessListener(listener));
				break;

			case DCallSingleRecordProtocol.DROP_CALL_RECORD:// targetCard
				mFacadeBinder.getCallSingleRecordAccess().dropCallRecord((String) action.get(0), makeAccessListener(listener));
				break;

			case DCallSingleRecordProtocol.ADD_CALL_RECORD:// CallSingleRecordItem
				mFacadeBinder.getCallSingleRecordAccess().addCallRecordItem((CallSingleRecordItem) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doGroupAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DGroupProtocol.CREATE: // token, object
				// Slot 0 is the token; slot 1 is passed through as-is, wrapped in a ShareDataPack
				// for the service.
				mFacadeBinder.getGroupAccess().create((String) action.get(0), new ShareDataPack(action.get(1)), makeAccessListener(listener));
				break;

			case DGroupProtocol.DISSOLUTION: // token, groupid
				// The group entry is rebuilt from slot 1 (group id) and slot 2 (group XML URL)
				// before being wrapped.
				mFacadeBinder.getGroupAccess().dissolution((String) action.get(0), new ShareDataPack(new DataGroupEntry().setGroupId(action.getString(1)).setGroupXmlUrl(action.getString(2))), makeAccessListener(listener));
				break;

			case DGroupProtocol.ADD_SOMEONE: // token, groupid, card
				// Five slots are read: token in 0, group id and group URL in 1 and 2, card and
				// card URL in 3 and 4.
				mFacadeBinder.getGroupAccess().addSomeone((String) action.get(0),
						new ShareDataPack(new DataGroupEntry().setGroupId(action.getString(1)).setGroupXmlUrl(action.getString(2))),
						new ShareDataPack(new DataCardEntry().setCard(action.getString(3)).setCardXmlUrl(action.getString(4))), makeAccessListener(listener));
				break;

			case DGroupProtocol.REMOVE_SOMEONE:// token, groupid, card
				mFacadeBinder.getGroupAccess().removeSomeone((String) action.get(0),
						new ShareDataPack(new DataGroupEntry().setGroupId(action.getString(1)).setGroupXmlUrl(action.getString(2))),
						new ShareDataPack(new DataCardEntry().setCard(action.getString(3)).setCardXmlUrl(action.getString(4))), makeAccessListener(listener));
				break;

			case DGroupProtocol.EXIT_GROUP: // token, groupid
				mFacadeBinder.getGroupAccess().exitGroup((String) action.get(0),
						new ShareDataPack(new DataGroupEntry().setGroupId(action.getString(1)).setGroupXmlUrl(action.getString(2))), makeAccessListener(listener));
				break;

			case DGroupProtocol.GET_GROUP_MEMBERS:
				// Slot 0 is wrapped unchanged, so it must already hold whatever group data the
				// service expects.
				mFacadeBinder.getGroupAccess().getGroupMembers(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;
		}
	}

	protected void doChatMessageAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DChatMessageProtocol.SEND_MESSAGE: // chatMessage
				// Sending, and sending again, take no listener; the caller's listener only sees
				// onStart.
				mFacadeBinder.getChatMessageAccess().sendMessage((ChatMessage) action.get(0));
				break;

			case DChatMessageProtocol.SEND_MESSAGE_TRY_AGAIN: // chatMessage
				mFacadeBinder.getChatMessageAccess().sendMessageTryAgain((ChatMessage) action.get(0));
				break;

			case DChatMessageProtocol.GET_SHORTCUT_LIST: // type, pageIndex
				// Three slots are read: two Integers in 0 and 1 and a Boolean in 2.
				mFacadeBinder.getChatShortcutAccess().requestShortcut((Integer) action.get(0), (Integer) action.get(1), (Boolean) action.get(2), makeAccessListener(listener));
				break;

			case DChatMessageProtocol.UPDATE_SHORTCUT_UNREAD_COUNT:
				mFacadeBinder.getChatShortcutAccess().updateShortcutUnreadCount((String) action.get(0), (Integer) action.get(1), makeAccessListener(listener));
				break;

			case DChatMessageProtocol.DELETE_SHORTCUT:
				mFacadeBinder.getChatShortcutAccess().deleteShortcut((String) action.get(0), makeAccessListener(listener));
				break;

			case DChatMessageProtocol.GET_CHAT_RECORD:
				// Slots 0 and 1 are Strings, slot 2 an Integer and slot 3 a Boolean.
				mFacadeBinder.getChatRecordAccess().requestChatRecord((String) action.get(0), (String) action.get(1), (Integer) action.get(2), (Boolean) action.get(3), makeAccessListener(listener));
				break;

			case DChatMessageProtocol.DELETE_CHAT_RECORD: // chatMessage
				// The same ChatMessage is passed to the message access first and then to the
				// record access; only the second call reports to the listener.
				mFacadeBinder.getChatMessageAccess().deleteChat((ChatMessage) action.get(0));
				mFacadeBinder.getChatRecordAccess().deleteChatRecord((ChatMessage) action.get(0), makeAccessListener(listener));
				break;

			case DChatMessageProtocol.CLEAR_CHAT_RECORD:
				mFacadeBinder.getChatRecordAccess().dropChatRecord((String) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doCallAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DCallProtocol.SESSION_CREATE:
				// Session creation is the only call case that reports back; start and stop take no
				// listener.
				mFacadeBinder.getCallAccess().createSession((String) action.get(0), (String) action.get(1), makeAccessListener(listener));
				break;

			case DCallProtocol.SESSION_START:
				mFacadeBinder.getCallAccess().startSession((String) action.get(0));
				break;

			case DCallProtocol.SESSION_STOP:
				// Stopping reads a session String from slot 0 and an Integer from slot 1.
				mFacadeBinder.getCallAccess().stopSession((String) action.get(0), (Integer) action.get(1));
				break;
		}
	}

	protected void doMarketAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			// Market protocols are literal numbers 401 to 405, inside the 400 to 499 range that
			// doAction sends here.
			case 401: // null
				mFacadeBinder.getMarketAccess().getProductInfos(makeAccessListener(listener));
				break;

			case 402:
				// Checking and submitting an order wrap slot 0 in a ShareDataPack; the product
				// lookups read a String from slot 0.
				mFacadeBinder.getMarketAccess().checkProductOrder(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;

			case 403:
				mFacadeBinder.getMarketAccess().submitProductOrder(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;

			case 404: // token
				mFacadeBinder.getMarketAccess().getBuyProductInfos((String) action.get(0), makeAccessListener(listener));
				break;

			case 405:
				mFacadeBinder.getMarketAccess().getBuyProductInfoFormProductId((String) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doWifiZoneAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DWifiZoneProtocol.REQUEST_WIFI_ZONE_HISTORY:// 获取区域信息列表
				mFacadeBinder.getWifiZoneAccess().requestZoneHistory(makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.REQUEST_WIFI_ZONE_SHARE_ITEM_INFOS:// 获取区域分享物品列表
				// Slot 0 is wrapped for the service and slot 1 must be an Integer.
				mFacadeBinder.getWifiZoneAccess().requestZoneShareItemInfoList(new ShareDataPack(action.get(0)), (Integer) action.get(1), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.REQUEST_WIFI_ZONE_SHARE_DETAIL:// 获取分享详情
				mFacadeBinder.getWifiZoneAccess().requestZoneShareDetailInfo(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.ENTER_WIFI_ZONE:// 进入区域
				// Entering a zone passes four String slots straight through.
				mFacadeBinder.getWifiZoneAccess().enter((String) action.get(0), (String) action.get(1), (String) action.get(2), (String) action.get(3), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.VISIBLE_WIFI_ZONE:// 可被访问
				// Cases that pack several slots build one ShareDataPack from slots 0 upward in
				// order, for example three values for visible and invisible and five for a review.
				mFacadeBinder.getWifiZoneAccess().visible(new ShareDataPack(action.get(0), action.get(1), action.get(2)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.INVISIBLE_WIFI_ZONE:// 不可被访问
				mFacadeBinder.getWifiZoneAccess().invisible(new ShareDataPack(action.get(0), action.get(1), action.get(2)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.DELETE_WIFI_ZONE:// 删除区域
				mFacadeBinder.getWifiZoneAccess().delete(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.EXIT_WIFI_ZONE:// 退出区域
				mFacadeBinder.getWifiZoneAccess().exit(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.RENAME_WIFI_ZONE:// 重命名区域
				mFacadeBinder.getWifiZoneAccess().rename(new ShareDataPack(action.get(0), action.get(1)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.SHARE_PUBLISH_WIFI_ZONE:// 发布分享
				mFacadeBinder.getWifiZoneAccess().sharePublish(new ShareDataPack(action.get(0), action.get(1), action.get(2)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.SHARE_GOOD_WIFI_ZONE:// 赞
				mFacadeBinder.getWifiZoneAccess().shareGood(new ShareDataPack(action.get(0), action.get(1)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.SHARE_REVIEW_WIFI_ZONE:// 评论
				mFacadeBinder.getWifiZoneAccess().shareReview(new ShareDataPack(action.get(0), action.get(1), action.get(2), action.get(3), action.get(4)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.SHARE_DELETE_WIFI_ZONE:// 删除分享
				mFacadeBinder.getWifiZoneAccess().shareDelete(new ShareDataPack(action.get(0), action.get(1), action.get(2)), makeAccessListener(listener));
				break;

			case DWifiZoneProtocol.CLEAR_DATA:// 清理区域历史列表
				// Clearing the zone history reads an Integer from slot 0.
				mFacadeBinder.getWifiZoneAccess().clear((Integer) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doWelrerenAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			// Most entries come in pairs: the CACHE variant calls a method ending in Cache and the
			// other calls the network method, with the same arguments, for example a Long in slot
			// 0 here.
			case DWelrerenProtocol.GET_SELF_PUBLISH_LIST_CACHE:
				mFacadeBinder.getWelrerenAccess().getSelfPublishListCache((Long) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_SELF_PUBLISH_LIST_NET:
				mFacadeBinder.getWelrerenAccess().getSelfPublishList((Long) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_LISTEN_KEYWORD_LIST_CACHE:
				mFacadeBinder.getWelrerenAccess().getListenKeywordListCache((Long) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_LISTEN_KEYWORD_LIST_NET:
				mFacadeBinder.getWelrerenAccess().getListenKeywordList((Long) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_NEARBY_CACHE:
				// Nearby lists read a DataLocation from slot 0.
				mFacadeBinder.getWelrerenAccess().getListenBaseNearCache((DataLocation) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_NEARBY_NET:
				mFacadeBinder.getWelrerenAccess().getListenBaseNear((DataLocation) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.PUBLISH_MESSAGE:
				// Publishing reads two Strings, a List and a DataLocation, in slots 0 to 3.
				mFacadeBinder.getWelrerenAccess().uploadWelreren((String) action.get(0), (String) action.get(1), (List) action.get(2), (DataLocation) action.get(3),
						makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_RELATED_KEYWORD_LIST:
				mFacadeBinder.getWelrerenAccess().getRelatedKeywordList((String) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADD_LISTEN_KEYWORD:
				mFacadeBinder.getWelrerenAccess().addListenKeyword((String) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.CANCEL_LISTEN_KEYWORD:
				mFacadeBinder.getWelrerenAccess().cancelListenKeyword((String) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.REVIEW_WELREREN:
				// A review takes a DataPublishDetail in slot 0, two Strings, then an Integer in
				// slot 3.
				mFacadeBinder.getWelrerenAccess().reviewListenWelreren((DataPublishDetail) action.get(0), (String) action.get(1), (String) action.get(2), (Integer) action.get(3),
						makeAccessListener(listener));
				break;

			case DWelrerenProtocol.COMPLAINT_LISTEN:
				mFacadeBinder.getWelrerenAccess().complaintListenWelreren((DataPublishDetail) action.get(0), (String) action.get(1), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.UPDATE_SELF_PUBLISH_UNREAD_COUNT:
				mFacadeBinder.getWelrerenAccess().updatePublishUnreadCount((DataPublishHome) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_SELF_PUBLISH_CLOSED:
				// Only the closed-publish request wraps its argument in a ShareDataPack; the
				// opened requests cast slot 0 to DataPublishBase.
				mFacadeBinder.getWelrerenAccess().getPublishClosed(new ShareDataPack(action.get(0)), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_SELF_PUBLISH_OPENED:
				mFacadeBinder.getWelrerenAccess().getPublishOpened((DataPublishBase) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_SELF_PUBLISH_OPENED_CACHE:
				mFacadeBinder.getWelrerenAccess().getPublishOpenedCache((DataPublishBase) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.DELETE_SELF_PUBLISH:
				mFacadeBinder.getWelrerenAccess().deletePublish((DataPublishDetail) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_LOCATION_PUBLISH_LIST:// location,
						// pageIndex
				mFacadeBinder.getWelrerenAccess().getPublishListByLocation((DataLocation) action.get(0), (Long) action.get(1), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_LOCATION_PUBLISH_LIST_CACHE:// location,
						// pageIndex
				mFacadeBinder.getWelrerenAccess().getPublishListByLocationCache((DataLocation) action.get(0), (Long) action.get(1), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_PUBLISH_REPLY_DETAIL_LIST_CACHE:// publishContent,
						// pageIndex,
						// cacheKey
				mFacadeBinder.getWelrerenAccess().getPublishReplyListCache((String) action.get(0), (Long) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_PUBLISH_REPLY_DETAIL_LIST:// publishContent,
						// pageIndex,
						// cacheKey
				mFacadeBinder.getWelrerenAccess().getPublishReplyList((String) action.get(0), (Long) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_PUBLISH_CONTENT_LIST_BY_KEYWORD:
				// The network keyword search reads four slots with two Longs in 1 and 2, while the
				// cached search below reads three slots with one Long.
				mFacadeBinder.getWelrerenAccess().getPublishContentListByKeyword((String) action.get(0), (Long) action.get(1), (Long) action.get(2), (String) action.get(3),
						makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_PUBLISH_CONTENT_LIST_BY_KEYWORD_CACHE:
				mFacadeBinder.getWelrerenAccess().getPublishContentListByKeywordCache((String) action.get(0), (Long) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_NEARBY_HOME:
				mFacadeBinder.getWelrerenAccess().getNearbyAdvertHome((DataLocation) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_LISTEN_HOME:
				mFacadeBinder.getWelrerenAccess().getListenAdvertHome((String) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_NEARBY_DETAIL:
				// Advert detail requests take four values; the nearby one starts with a
				// DataLocation and the keyword one with a String.
				mFacadeBinder.getWelrerenAccess().getNearbyAdvertDetail((DataLocation) action.get(0), (String) action.get(1), (String) action.get(2), (String) action.get(3),
						makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_LISTEN_DETAIL:
				mFacadeBinder.getWelrerenAccess().getKeywordAdvertDetail((String) action.get(0), (String) action.get(1), (String) action.get(2), (String) action.get(3),
						makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_PUBLISH_DETAIL:
				mFacadeBinder.getWelrerenAccess().getPublishAdvertDetail((String) action.get(0), (String) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.INSERT_COLLECTION_WELREREN:
				// Slot 0 is a DataPublishDetail, slot 1 an Integer and slot 2 a Boolean.
				mFacadeBinder.getWelrerenAccess().makeWelrerenFavorite((DataPublishDetail) action.get(0), (Integer) action.get(1), (Boolean) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_COLLECTION_WELREREN:
				mFacadeBinder.getWelrerenAccess().getWelrerenFavorite((Long) action.get(0), (Integer) action.get(1), (DataFollowHome) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.DELETE_COLLECTION_WELREREN:
				// Calls the same favourite method as INSERT_COLLECTION_WELREREN, with the same
				// three slots.
				mFacadeBinder.getWelrerenAccess().makeWelrerenFavorite((DataPublishDetail) action.get(0), (Integer) action.get(1), (Boolean) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.UPDATE_HISTORY_KEYWORD_COUNT:
				mFacadeBinder.getWelrerenAccess().updateHistoryCountFromKeyword((DataFollowHome) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.UPDATE_HISTORY_NEARBY_COUNT:
				mFacadeBinder.getWelrerenAccess().updateHistoryCountFromNearby((DataFollowHome) action.get(0), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.FEE_DEDUCTION_ADVERT:
				// Five String slots are passed straight through.
				mFacadeBinder.getWelrerenAccess().feeDeductionAdvert((String) action.get(0), (String) action.get(1), (String) action.get(2), (String) action.get(3), (String) action.get(4),
						makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_SELF_PUBLISH_TOTAL_COUNT:
				// The two total-count requests read no slots at all.
				mFacadeBinder.getWelrerenAccess().getSelfPublishTotalCount(makeAccessListener(listener));
				break;

			case DWelrerenProtocol.GET_SELF_LISTEN_KEYWORD_TOTAL_COUNT:
				mFacadeBinder.getWelrerenAccess().getSelfListenKeywordTotalCount(makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_HISTORY_KEYWORD_UPDATE:
				mFacadeBinder.getWelrerenAccess().updateAdvertHistoryCountKeyword((String) action.get(0), (String) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;

			case DWelrerenProtocol.ADVERT_HISTORY_NEARBY_UPDATE:
				mFacadeBinder.getWelrerenAccess().updateAdvertHistoryCountNear((DataLocation) action.get(0), (String) action.get(1), (String) action.get(2), makeAccessListener(listener));
				break;
		}
	}

	protected void doLocationAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DLocationProtocol.GET_LOCATION_INFO:
				// Slot 0 must be a Boolean.
				mFacadeBinder.getLocationAccess().getLocation((Boolean) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doPeopleAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DPeopleProtocol.GET_PEOPLE_SEA_FROM_KEYWORD:// keyword
				// Slot 0 holds the search keyword String.
				mFacadeBinder.getPeopleAccess().getInfoFromKeyword((String) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doSystemTimeAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DSystemTimeProtocol.GET_CUR_STANDARD_TIME:// offset
				// Slot 0 must be an Integer; getStandardTime supplies 0.
				mFacadeBinder.getSystemTimeAccess().getCurStandardTime((Integer) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doUpgradeAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DUpgradeProtocol.GET_UPGRADE_INFO:// version
				// Slot 0 holds a String, labelled version by the case comment.
				mFacadeBinder.getUpgradeAccess().getUpgradeInfo((String) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doRouteAction(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DRouteProtocol.GET_ROUTE_IP:
				// Slot 0 must be an Integer.
				mFacadeBinder.getRouteAccess().getRouteIP((Integer) action.get(0), makeAccessListener(listener));
				break;
		}
	}

	protected void doStatistics(DAction action) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DStaticsticsProtocol.opration:
				// No listener is passed to this call, so it gives no result back to the caller.
				mFacadeBinder.getStatisticsAccess().operation((String) action.get(0));
				break;
		}
	}

	protected void doUserShare(DAction action, IDActionListener listener) throws RemoteException
	{
		switch (action.getProtocol())
		{
			case DUserShareProtocol.GET_USER_SHARE_LIST_CACHE:// target,
						// pageindex
				mFacadeBinder.getUserShareAccess().getShareInfoListCache((String) action.get(0), (Long) action.get(1), makeAccessListener(listener));
				break;
			case DUserShareProtocol.GET_USER_SHARE_LIST:// target,
						// pageindex
				mFacadeBinder.getUserShareAccess().getShareInfoList((String) action.get(0), (Long) action.get(1), makeAccessListener(listener));
				break;
			case DUserShareProtocol.GIVE_GOODS:// shareInfo
				// The goods, review and delete cases all take a DataShareInfo in slot 0; a review
				// adds three Strings in slots 1 to 3.
				mFacadeBinder.getUserShareAccess().giveShareGood((DataShareInfo) action.get(0), makeAccessListener(listener));
				break;
			case DUserShareProtocol.GIVE_REVIEW:
				mFacadeBinder.getUserShareAccess().giveShareReview((DataShareInfo) action.get(0), (String) action.get(1), (String) action.get(2), (String) action.get(3),
						makeAccessListener(listener));
				break;
			case DUserShareProtocol.DELETE_SHARE_ITEM:
				mFacadeBinder.getUserShareAccess().deleteShare((DataShareInfo) action.get(0), makeAccessListener(listener));
				break;

		}
	}
}
