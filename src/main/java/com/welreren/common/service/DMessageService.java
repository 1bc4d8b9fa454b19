/*
 * Keeps a bound connection to CallgaService and turns its chat and call events into user-facing
 * actions. onCreate schedules starting and binding CallgaService. Once it connects, two stub
 * listeners are wrapped in access listeners and registered with the facade's chat and call
 * accesses, and onDestroy removes them in the same pairs before unbinding. Incoming messages
 * sound, vibrate and go to the top activity or to a notification. Incoming calls open a receive
 * screen and record the active room under the shared "session" data key, while hangup, busy and
 * failed results clear that key; bound clients get a binder that clears message notifications.
 */
package com.welreren.common.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CCallSessionList;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.ICallgaFacade;
import com.welreren.base.service.xmpp.call.CallAccessListener;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.chat.ChatMessageAccessListener;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;
import com.welreren.common.activity.callga.DCallGroupActivity;
import com.welreren.common.activity.callga.DReceiveCallVideoActivity;
import com.welreren.common.activity.callga.DReceiveCallVoiceActivity;

import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class DMessageService extends ASBaseService
{
	private static final String TAG = DMessageService.class.getSimpleName();
	private ICallgaFacade mCallgaFacade;
	private DMessageNotificationManager mNotificationManager = new DMessageNotificationManager(this);
	/**
	 * This wrapper is what gets registered with the remote chat access; the stub listener added to
	 * it in onServiceConnected receives the chat events.
	 */
	private ChatMessageAccessListener mChatListener = new ChatMessageAccessListener();
	private ChatMessageAccessListener.IChatMessageStubListener mChatStubListener;
	private CallAccessListener mCallListener = new CallAccessListener();
	private CallAccessListener.ICallStubListener mCallStubListener;
	/**
	 * Created on the first incoming message and reused afterwards, together with mVibrator.
	 */
	private Ringtone mRingtone;
	private Vibrator mVibrator;

	@Override
	public void onCreate()
	{
		super.onCreate();
		postSharedAction(new Runnable()
		{
			@Override
			public void run()
			{
				// Starting as well as binding keeps CallgaService running by Android's rules even
				// after this service unbinds in onDestroy.
				startService(new Intent(DMessageService.this, CallgaService.class));
				bindService(new Intent(DMessageService.this, CallgaService.class), mConnection, Context.BIND_AUTO_CREATE);
			}
		});
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The listeners are only registered once the connection callback has set mCallgaFacade, so
		// without it there is nothing to remove. Each stub is detached from its wrapper before the
		// wrapper is removed from the facade.
		if (mCallgaFacade != null)
		{
			try
			{
				mChatListener.removeListener(mChatStubListener);
				mCallgaFacade.getChatMessageAccess().removeListener(mChatListener);
				mCallListener.removeListener(mCallStubListener);
				mCallgaFacade.getCallAccess().removeListener(mCallListener);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
		SLogger.v(TAG, "onDestory");
		unbindService(mConnection);
	}

	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			mCallgaFacade = ICallgaFacade.Stub.asInterface(service);
			try
			{
				// The stubs are kept in fields so that onDestroy removes the same instances that
				// were added here.
				mChatStubListener = new CChatManagerListener();
				mChatListener.addListener(mChatStubListener);
				mCallgaFacade.getChatMessageAccess().addListener(mChatListener);
				mCallStubListener = new CCallManagerListener();
				mCallListener.addListener(mCallStubListener);
				mCallgaFacade.getCallAccess().addListener(mCallListener);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}
	};

	private class CChatManagerListener implements ChatMessageAccessListener.IChatMessageStubListener
	{
		@Override
		public void onStubInComingMessageEvent(ChatMessage chatMsg)
		{
			if (mRingtone == null)
			{
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				mRingtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
				mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			}
			// While an earlier ringtone is still playing, a new message neither restarts it nor
			// vibrates again, so a burst of messages gives a single 300 ms vibration.
			if (!mRingtone.isPlaying())
			{
				mRingtone.play();
				mVibrator.vibrate(300);
			}
			// The visible activity gets the message as a "receiveMessage" event; with no activity
			// on top, it is shown as a notification instead.
			if (hasTopActivity())
				sendEventToTopActivity("receiveMessage", chatMsg);
			else
				mNotificationManager.showNotification(chatMsg);
		}

		@Override
		public void onStubOutgoingMessageResult(ChatMessage chatMsg, ChatOutgoingStageInfo stageInfo)
		{
			// Outgoing results only go to the top activity, with no notification fallback.
			sendEventToTopActivity("sendMessage", chatMsg);
		}
	}

	private class CCallManagerListener implements CallAccessListener.ICallStubListener
	{
		/**
		 * Shadows the outer TAG with the fully qualified class name for this listener's log lines.
		 */
		private final String TAG = CCallManagerListener.class.getName();

		protected void startSingleActivity(DataSessionInfo sessionInfo, DataCardXmlInfo userInfo)
		{
			Intent intent;
			// Any media type other than "video" opens the voice screen.
			if (sessionInfo.getRTCRoomInfo().getMediaType().equals("video"))
				intent = new Intent(DMessageService.this, DReceiveCallVideoActivity.class);
			else
				intent = new Intent(DMessageService.this, DReceiveCallVoiceActivity.class);
			intent.putExtra("role", "passive");
			intent.putExtra("room", sessionInfo.getRTCRoomInfo());
			intent.putExtra("user_info", userInfo);
			// A Service context has no task of its own, so the new-task flag is required to start
			// an activity from here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		/**
		 * Drops the "session" key only when the call session list has no current session and the
		 * group room has no members left. With no list stored, the key stays.
		 */
		protected void checkGroupSession(DataSessionInfo sessionInfo, DataCardXmlInfo userInfo)
		{
			CCallSessionList list = (CCallSessionList) getData("CallSessionList");
			if (list != null)
			{
				String curSession = list.getCurSession();
				if (curSession == null || curSession.length() == 0)
				{
					List<DataCardXmlInfo> users = list.getSessionMembers(sessionInfo.getRTCRoomInfo().getRoom());
					if (users.size() == 0)
					{
						removeData("session");
					}
				}
			}
		}

		protected void startGroupActivity(DataSessionInfo sessionInfo, DataCardXmlInfo userInfo)
		{
			// The group screen is suppressed when the session list reports that an answer was
			// already shown for this room. With no list stored, it always opens.
			Boolean bStartActivity = true;
			CCallSessionList list = (CCallSessionList) getData("CallSessionList");
			if (list != null)
			{
				boolean bHaveShowAnswer = list.isSessionHaveShowAnswer(sessionInfo.getRTCRoomInfo().getRoom());
				if (bHaveShowAnswer)
					bStartActivity = false;
			}
			if (bStartActivity)
			{
				// The group identity is rebuilt from the session fields so the group screen gets
				// it as one extra.
				DataGroupXmlInfo groupInfo = new DataGroupXmlInfo();
				groupInfo.setGroupName(sessionInfo.getGroupName());
				groupInfo.setGroupId(sessionInfo.getGroupId());
				groupInfo.setGroupXmlUrl(sessionInfo.getGroupXmlUrl());
				Intent intent = new Intent(DMessageService.this, DCallGroupActivity.class);
				intent.putExtra("ringEnable", true);
				intent.putExtra("role", "passive");
				intent.putExtra("room", sessionInfo.getRTCRoomInfo());
				intent.putExtra("group_info", groupInfo);
				intent.putExtra("user_info", userInfo);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}

		@Override
		public void onCallStubNotifyJoined(DataSessionInfo sessionInfo, DataCardXmlInfo userInfo)
		{
			// With no recorded session, the room is stored before any screen opens. It is stored
			// even when a blacklisted single caller means no screen is shown, and it stays until
			// hangup, busy or an error clears it.
			if (getData("session") == null)
			{
				setData("session", sessionInfo.getRTCRoomInfo().getRoom());
				if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.single))
				{
					CApplication app = (CApplication) getApplication();
					CBlackListData blackListData = app.getBlackListData();
					if (!blackListData.getBlackList().isBlack(userInfo))
					{
						startSingleActivity(sessionInfo, userInfo);
					}
				}
				else
				{
					startGroupActivity(sessionInfo, userInfo);
				}
			}
			else
			{
				// A session is already recorded. A notification for a different room still opens a
				// screen but leaves the stored room unchanged, and one for the stored room is
				// ignored.
				String sessionId = (String) getData("session");
				if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.group))
				{
					if (!sessionId.equals(sessionInfo.getRTCRoomInfo().getRoom()))
					{
						SLogger.w(TAG, "notify by ring");
						startGroupActivity(sessionInfo, userInfo);
					}
					else
					{
						SLogger.w(TAG, "do nothing equals group session");
					}
				}
				else
				{
					if (!sessionId.equals(sessionInfo.getRTCRoomInfo().getRoom()))
					{
						SLogger.w(TAG, "notify by ReciveXXXAcivity");
						CApplication app = (CApplication) getApplication();
						CBlackListData blackListData = app.getBlackListData();
						if (!blackListData.getBlackList().isBlack(userInfo))
						{
							startSingleActivity(sessionInfo, userInfo);
						}
					}
					else
					{
						SLogger.w(TAG, "do nothing for single call");
					}
				}
			}
		}

		@Override
		public void onCallStubNotifyHangup(DataSessionInfo sessionInfo, DataCardXmlInfo cardInfo)
		{
			// Only events for the recorded room change state; when no session is stored, equals
			// gets null and the check fails.
			if (sessionInfo.getRTCRoomInfo().getRoom().equals(getData("session")))
			{
				// A single call frees the key at once, while a group call frees it only when
				// checkGroupSession finds the room empty.
				if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.single))
				{
					removeData("session");
				}
				else if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.group))
				{
					checkGroupSession(sessionInfo, cardInfo);
				}
			}
		}

		@Override
		public void onCallStubNotifyBusy(DataSessionInfo sessionInfo, DataCardXmlInfo cardInfo)
		{
			if (sessionInfo.getRTCRoomInfo().getRoom().equals(getData("session")))
			{
				if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.single))
				{
					removeData("session");
				}
				else if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.group))
				{
					checkGroupSession(sessionInfo, cardInfo);
				}
			}
		}

		@Override
		public void onCallStubNotifyResult(DataSessionInfo sessionInfo, String errInfo, int errCode)
		{
			// Any nonzero code counts as failure. For single calls the key is removed without
			// comparing rooms, so with room R1 stored, a failed single call in room R2 still
			// clears R1.
			if (errCode != 0)
			{
				if (sessionInfo.getCallType().equals(DataSessionInfo.CallType.single))
				{
					removeData("session");
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// The same binder is returned for every bind intent.
		return mBinder;
	}

	private DMessageBinder mBinder = new DMessageBinder();

	/**
	 * The remote interface that DNotificationHandleService binds to for clearing notifications.
	 */
	public class DMessageBinder extends IDMessageBinder.Stub
	{
		@Override
		public void clearMessageNotification()
		{
			// Clears the notifications posted by the incoming-message handler through the same
			// manager.
			mNotificationManager.clear();
		}

		@Override
		public void stopCallRingtone()
		{
		}
	}
}
