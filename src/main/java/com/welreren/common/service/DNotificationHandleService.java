/*
 * Handles taps on message notifications by taking the user to the chat screen. On creation it
 * starts and binds DMessageService. Actions that need the message binder go through
 * postMessageBinderAction, which queues them until the connection arrives and then runs them in
 * order. onStartCommand sends intents whose "from" extra is 1 to handleMessageNotification, which
 * clears notifications and opens the main and chat activities, or the splash screen when
 * hasSharedPack is false.
 */
package com.welreren.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.RemoteException;

import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.activity.welreren.DSplashActivity;

import java.util.ArrayList;

import org.belroto.android.ASBaseService;
import org.belroto.android.SAndroidUtil;
import org.belroto.android.SLogger;

public class DNotificationHandleService extends ASBaseService
{
	private static final String TAG = DNotificationHandleService.class.getSimpleName();
	private IDMessageBinder mMessageBinder;
	// actions waiting until the message binder is connected
	private ArrayList<Runnable> mMessageBinderRunnableList = new ArrayList<Runnable>();

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		startService(new Intent(DNotificationHandleService.this, DMessageService.class));
		bindService(new Intent(DNotificationHandleService.this, DMessageService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// The class loader must be set before extras are read, so that app parcelables such as
		// "user_info" can be unparceled.
		intent.setExtrasClassLoader(SAndroidUtil.getClassLoader());
		int from = intent.getIntExtra("from", -1);
		// A missing "from" gives -1 and is ignored, and only the value 1 is handled.
		if (from > 0)
		{
			switch (from)
			{
			case 1:
				handleMessageNotification(intent);
				break;
			default:
				break;
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		SLogger.v(TAG, "onDestroy");
		unbindService(mConnection);
	}

	/**
	 * Once connected, r runs immediately on the caller's thread; before that, it waits in the
	 * queue.
	 */
	public void postMessageBinderAction(Runnable r)
	{
		if (mMessageBinder != null)
			r.run();
		else
			mMessageBinderRunnableList.add(r);
	}

	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mMessageBinder = IDMessageBinder.Stub.asInterface(service);
			// Queued actions run in the order they were posted. The list is then set to null,
			// which works because postMessageBinderAction no longer queues once mMessageBinder is
			// set.
			for (Runnable action : mMessageBinderRunnableList)
				action.run();
			mMessageBinderRunnableList.clear();
			mMessageBinderRunnableList = null;
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	private void handleMessageNotification(final Intent intent)
	{
		postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				postMessageBinderAction(new Runnable()
				{
					@Override
					public void run()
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
				});
				if (hasSharedPack())
				{
					if (!hasActivity(DMainActivity.class))
					{
						Intent intent = new Intent(DNotificationHandleService.this, DMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					else
					{
						// Passes the position after DMainActivity and the last index. For example,
						// with DMainActivity at index 0 and four activities, the call is
						// finishActivity(1, 3).
						finishActivity(getActivityIndex(DMainActivity.class) + 1, getActivityCount() - 1);
					}
					Intent act = new Intent(DNotificationHandleService.this, DChatActivity.class);
					act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Here intent is the method parameter from the notification, because the local
					// intent above exists only inside the if block.
					act.putExtra("user_info", (Parcelable) intent.getParcelableExtra("user_info"));
					startActivity(act);
				}
				else
				{
					Intent act = new Intent(DNotificationHandleService.this, DSplashActivity.class);
					act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(act);
				}
			}
		});
	}
}
