/*
 * Sends chat messages from the app and receives them, over a live XMPP connection with HTTP upload
 * as a fallback, and tells in-process and cross-process listeners about each message's progress.
 * An outgoing message is first stored in mTaskMessage under its DataTalk timeId. It then goes
 * straight to the peer when the transport is logged in and the peer is online, and otherwise, or
 * when no receipt arrives within mMaxTimeForReceipt, it is uploaded over HTTP. Image and voice
 * messages with only a local file upload that file first and then re-enter the send path. Incoming
 * XMPP messages are answered with a receipt, checked against the blacklist and broadcast, while
 * offline messages are fetched over HTTP on a two-minute timer and after each send or receive.
 * Connection callbacks set and clear mConnection and mChatTransport on the main-looper handler,
 * and every send path checks both before touching the transport.
 */
package com.welreren.base.service.xmpp.chat;

import android.os.Handler;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk.ContentType;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk.Func;
import com.welreren.base.logic.access.http.time.TimeUtils;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaFacade;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.access.chat.ILocalMessageAccessListener;
import com.welreren.base.service.access.chat.record.CDBChatMessageRecord;
import com.welreren.base.service.access.chat.shortcut.CDBChatMessageShortcutItem;
import com.welreren.base.service.access.chat.shortcut.CDBChatMessageShortcutRecord;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.time.ETimeType;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo;
import com.welreren.base.service.xmpp.chat.data.ChatOutgoingStageInfo.Stage;
import com.welreren.base.service.xmpp.connection.ConUnionWrapListener;
import com.welreren.base.service.xmpp.connection.Connection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Message.Type;
import org.jivesoftware.smack.packet.XMPPError;
import org.belroto.android.SLogger;

public class ChatMessageAccess extends IChatMessageAccess.Stub {

	private final String TAG = ChatMessageAccess.class.getSimpleName();

	/**
	 * Listeners in other processes; each broadcast must pair beginBroadcast with finishBroadcast,
	 * and RemoteCallbackList throws IllegalStateException if a second beginBroadcast starts before
	 * the first is finished.
	 */
	private final RemoteCallbackList<IChatMessageAccessListener> mRemoteListeners = new RemoteCallbackList<IChatMessageAccessListener>();
	private final List<ILocalMessageAccessListener> mLocalMessageListeners = new ArrayList<ILocalMessageAccessListener>();// just
																															// local to self
																															// access manager

	private CallgaService mCallgaService;
	private CallgaFacade mCallgaFacade;
	/**
	 * Set in onLogined and cleared in onDisconnectedBefore, both on mHandler; any null here sends
	 * the message down the upload path instead.
	 */
	private Connection mConnection;

	private ChatTransport mChatTransport;

	/**
	 * Bound to the service's main looper, so the work posted here, such as connection changes,
	 * receipt results, upload results and timer sweeps, runs one item at a time on that thread.
	 */
	private Handler mHandler;

	/**
	 * Pending outgoing messages keyed by DataTalk timeId. An entry means the send is still open: a
	 * receipt, an upload result or deleteChat removes it, and any callback that later finds no
	 * entry only logs "miss chat message in task".
	 */
	private final Map<String, TimerMessage> mTaskMessage = new HashMap<String, TimerMessage>();

	private ILocalChatAccessListener mChatListener = new ILocalChatAccessListener() {
		// Runs in two hops, first onto the main looper and then onto the service's shared action,
		// before the sender's card is fetched over HTTP.
		public void fireIncomingMessage(String id, final String fromJid, final ChatMessage chatMessage) {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mCallgaService.postSharedAction(new Runnable() {
						public void run() {
							// The sender's card is looked up before the message is receipted and
							// shown. If that lookup fails, no receipt goes back, so the sender
							// falls back to the offline upload.
							CContactsAccessUtil.getUserInfo(
									mCallgaService,
									chatMessage.getFrom(),
									null,
									3,
									"",
									new HttpLogicBaseListener() {
										public void onFinish(boolean isSucceed, Object... arg) {
											if (isSucceed) {
												// The receipt is sent before the blacklist check, so
												// a blacklisted sender still gets one even though
												// its message is not broadcast.
												reply(fromJid, chatMessage);
												CApplication app = (CApplication) mCallgaService
														.getApplication();
												CBlackListData blackListData = app
														.getBlackListData();
												if (!blackListData.getBlackList()
														.isBlack(
																(DataCardXmlInfo) arg[0])) {
													chatMessage
															.setFriendCardXml((DataCardXmlInfo) arg[0]);
													// For live messages the display time is the local
													// standard time at arrival, formatted to
													// milliseconds, and not the sender's timeId.
													long time = CSystemTimeAccessUtil
															.getStandardTime(
																	mCallgaService,
																	ETimeType.MilliSecond);
													String strTime = TimeUtils
															.getTimeText(
																	"yyyy-MM-dd HH:mm:ss:SSS", time);
													SLogger.v(TAG,"in:"+strTime);
													chatMessage
															.setDisplayTime(strTime);
													chatMessage
															.setResult(ChatMessage.CMActionResult.ok);
													broadCastInComingMessageEvent(chatMessage);
												}
												// Runs for blacklisted senders too, so every
												// accepted live message also triggers an offline
												// fetch.
												getOffMessageInner(null);
											}
										}
									});
						}
					});
				}
			});
		}

		// Builds a receipt whose DataTalk carries only Func.OnReceipt and the original timeId, so
		// the sender can match it to its pending entry. It is sent URI-encoded as a chat body, and
		// it is dropped without a retry when the transport is not logged in.
		private void reply(String fromJid, ChatMessage chatMessage) {

			ChatMessage chatMsgReceipt = new ChatMessage();

			chatMsgReceipt.getDataTalk().setFun(Func.OnReceipt);
			chatMsgReceipt.getDataTalk().setTimeId(chatMessage.getDataTalk().getTimeId());

			Message message = new Message(fromJid, Type.chat);
			String strBodyContent = Hbutils.URIEncoder(chatMsgReceipt.toXml(false, true), null);
			message.setBody(strBodyContent);
			try {
				if (mChatTransport != null && mConnection != null
						&& mConnection.isLogined()) {
					mChatTransport.sendPacket(message);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		};

		// Only the id is used: if a pending entry exists for it, the entry is removed and the
		// message is reported as delivered at stage_text_end.
		synchronized public void fireOutgoingMessageResult(final String id, String fromJid,
				final ChatMessage chatMessage, XMPPError xmppErr) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					TimerMessage timerMessage = null;
					if (mTaskMessage.containsKey(id)) {
						// Removing the entry here keeps the receipt timer's sweep from uploading a
						// message that has already been delivered.
						timerMessage = mTaskMessage.remove(id);

						SLogger.i(TAG, timerMessage.mChatMessage
								.getDataTalk().getContent());
					}

					if (timerMessage != null) {
						timerMessage.mChatMessage
								.setResult(ChatMessage.CMActionResult.ok);
						broadCastOutgoingMessageResult(timerMessage.mChatMessage,
								true, false,
								ChatOutgoingStageInfo.Stage.stage_text_end);
					} else {
						SLogger.i(TAG, "miss chat message in task");
					}
				}
			});

		};

	};

	private ConUnionWrapListener mLocalListener = new ConUnionWrapListener() {

		@Override
		public void onConnected(Connection conn) {
			super.onConnected(conn);

		}

		@Override
		public void onLogined(final Connection conn) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mConnection = conn;
					mChatTransport = new ChatTransport(conn.getXmppConnection());
					SLogger.v(TAG, "mChatTransPort:onLogined:"+mChatTransport);
					mChatTransport.addListener(mChatListener);
				}
			});

		}

		@Override
		public void onDisconnectedBefore(Connection conn) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (mChatTransport != null) {
						mChatTransport.removeListener(mChatListener);
					}
					SLogger.v(TAG, "mChatTransPort:onDisconnectedBefore:"+mChatTransport);
					mChatTransport = null;
					mConnection = null;
				}
			});

		}

		@Override
		public void connectionClosed() {
			SLogger.v(TAG, "connectionClosed");
		}

		@Override
		public void connectionClosedOnError(Exception arg0) {
			SLogger.v(TAG, "connectionClosedOnError:"+arg0);
		}
	};

	/**
	 * Counted in seconds: the sweep in startTaskQueueTimer adds 2 to each entry every 2000 ms, so
	 * 15 means about 16 seconds before the upload fallback.
	 */
	private int mMaxTimeForReceipt = 15;

	/**
	 * Created only when there are pending entries and no timer yet, and cancelled by a sweep that
	 * finds mTaskMessage empty.
	 */
	private Timer mTimer = null;
	private Timer mOffMsgTimer = null;
	private OffMsgRequestTimerTask mOffMsgRequestTimerTask = null;
	/**
	 * Gathers the batches from one run of repeated offline fetches. It is a field, so it is shared
	 * by every call of getOffMessageInner.
	 */
	private List<ChatMessage> mOffChatMessageList = new ArrayList<ChatMessage>();
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object, so that
	 * thread must have a Looper.
	 */
	private Handler mOffMsgHandler = new Handler();

	public ChatMessageAccess(final CallgaService service, CallgaFacade facade) {
		mCallgaService = service;
		mCallgaFacade = facade;

		mCallgaFacade.getConnectionInner().addLocalListener(mLocalListener);
		mHandler = new Handler(mCallgaService.getMainLooper());

		// After a delay, resend pending messages and start polling offline messages every two minutes
		Thread t = new Thread()
		{
			public void run()
			{
				super.run();
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						SLogger.e(TAG, "resume task");
						if(((CApplication)service.getApplication()).isLogin()){
							restoreSendQueue();
							mOffMsgTimer = new Timer();
							mOffMsgRequestTimerTask = new OffMsgRequestTimerTask();
							// The first offline fetch runs at once, then every 120000 ms; each
							// tick is handed to mOffMsgHandler by OffMsgRequestTimerTask.
							mOffMsgTimer.schedule(mOffMsgRequestTimerTask, 0, 120 * 1000);
						}
					}
				}, 5000);
			}
		};
		t.start();
	}

	/**
	 * Reads up to 100 shortcut items to get friend cards, then up to 1000 messages per card that
	 * are still in the sending state. A message whose timeId lies within 300000 ms of now is
	 * resent, and an older one is marked failed and saved. With now at 10:00:00.000, a
	 * 09:56:00.000 message (240000 ms) is resent and a 09:54:00.000 one (360000 ms) fails.
	 * Math.abs also lets timestamps up to five minutes in the future through.
	 */
	protected void restoreSendQueue() {
		SLogger.e(TAG, "resume task 1");
		CDBChatMessageShortcutRecord dbShortCutRecord = new CDBChatMessageShortcutRecord();
		List<CDBChatMessageShortcutItem> list = dbShortCutRecord.getItems(
				TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", Long.MAX_VALUE), 100, true);
		List<String> cardList = new ArrayList<String>();
		Iterator<CDBChatMessageShortcutItem> it_short_cut = list.iterator();
		long curTime = CSystemTimeAccessUtil.getStandardTime(mCallgaService,
				ETimeType.MilliSecond);
		while (it_short_cut.hasNext()) {
			CDBChatMessageShortcutItem item = it_short_cut.next();
			cardList.add(item.getFriendCard());
			SLogger.e(TAG, "lost:" + item.getFriendCard());
		}
		List<ChatMessage> list_sending = new ArrayList<ChatMessage>();
		Iterator<String> it_card = cardList.iterator();
		while (it_card.hasNext()) {
			CDBChatMessageRecord dbChatRecord = new CDBChatMessageRecord(it_card.next());
			List<ChatMessage> list_chat = dbChatRecord.getItemListByState(
					TimeUtils.getTimeText("yyyy-MM-dd HH:mm:ss:SSS", Long.MAX_VALUE), 1000,
					ChatMessage.CMActionResult.sending.ordinal());

			Iterator<ChatMessage> it_chat_message = list_chat.iterator();
			SLogger.e(TAG, "" + list_chat.size());
			while (it_chat_message.hasNext()) {

				ChatMessage chatMessage = it_chat_message.next();
				long message_time = TimeUtils.getMilliSecond("yyyy-MM-dd HH:mm:ss:SSS",
						chatMessage.getDataTalk().getTimeId());
				SLogger.e(TAG, "chatMessageTime:" + chatMessage.getDataTalk().getTimeId());
				if (Math.abs(curTime - message_time) < 300000L) {
					SLogger.e(TAG, "add:" + chatMessage.toString());
					list_sending.add(chatMessage);
				} else {
					SLogger.e(TAG, "failed:" + chatMessage.toString());
					chatMessage.setResult(ChatMessage.CMActionResult.failed);
					dbChatRecord.replaceSendState(chatMessage);
				}
			}
		}
		Iterator<ChatMessage> it_chat = list_sending.iterator();
		while (it_chat.hasNext()) {
			ChatMessage chatMessage = it_chat.next();
			SLogger.v(TAG, "restore sendMessage:" + chatMessage.getDataTalk().getContent());
			// Each resent message starts its own offline fetch as well.
			sendMessage(chatMessage, false);
			getOffMessageInner(null);
		}
	}

	@Override
	public void addListener(IChatMessageAccessListener listener) throws RemoteException {
		mRemoteListeners.register(listener);
	}

	@Override
	public void removeListener(IChatMessageAccessListener listener) throws RemoteException {
		mRemoteListeners.unregister(listener);
	}

	/**
	 * Sets the display time to the timeId, marks the message as sending and tells only the local
	 * listeners at stage_none, then routes by content type. Text, emoji and location go online or
	 * to upload; image and voice first check whether the attachment needs uploading; any other
	 * type is only logged.
	 */
	private void sendMessage(ChatMessage chatMessage, boolean tryAgain) {

		chatMessage.setDisplayTime(chatMessage.getDataTalk().getTimeId());
		chatMessage.setResult(ChatMessage.CMActionResult.sending);
		// The entry must exist before any route starts, because sendXmppOnlineMsg, uploadChatMsg
		// and uploadAttachment all drop their results when the timeId is not in mTaskMessage.
		addTaskQueue(chatMessage);
		broadCastLocalOutgoingMessageResult(chatMessage, false, false,
				ChatOutgoingStageInfo.Stage.stage_none);

		boolean bUploadAttach = false;
		ContentType contentType = chatMessage.getDataTalk().getContentType();
		SLogger.v(TAG,
				"message type:" + (contentType != null ? contentType.toString()

				: "contentType is null"));
		if (ContentType.text.equals(contentType) || ContentType.emoji.equals(contentType)
				|| ContentType.location.equals(contentType)) {
			try {
				if (mChatTransport != null && mConnection != null
						&& mConnection.isLogined()) {
					sendXmppOnlineMsg(chatMessage);
				} else {
					SLogger.e(TAG, "connection lost:"+mChatTransport+" "+mConnection);
					uploadChatMsg(chatMessage);
				}

			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else if (ContentType.image.equals(contentType) || ContentType.voice.equals(contentType)) {

			if (ContentType.image.equals(contentType) || ContentType.voice.equals(contentType)) {
				DataTalk dataTalk = chatMessage.getDataTalk();
				String attachNet = dataTalk.getAttachNet();
				String attachLocal = dataTalk.getAttachLocal();
				// a local attachment without a network address has to be uploaded first
				if (attachLocal != null && attachLocal.length() > 0) {
					// For example, attachLocal "/sdcard/a.jpg" with an empty attachNet is uploaded
					// first; once the upload sets attachNet, the rerun of sendMessage takes the
					// send branch.
					if (attachNet == null || attachNet.length() == 0) {
						bUploadAttach = true;
					}
				}

				if (bUploadAttach) {
					uploadAttachment(chatMessage);
				} else {

					try {
						if (mChatTransport != null && mConnection != null
								&& mConnection.isLogined()) {
							sendXmppOnlineMsg(chatMessage);
						} else {

							SLogger.e(TAG, "connection lost");
							uploadChatMsg(chatMessage);

						}

					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}

			}

		} else {
			SLogger.w(TAG, "unknown message type");
		}
	}

	@Override
	public void sendMessage(final ChatMessage chatMessage) throws RemoteException {
		mCallgaService.postSharedAction(new Runnable() {

			public void run() {
				SLogger.v(TAG, "sendMessage:" + chatMessage.getDataTalk().getContent());
				sendMessage(chatMessage, false);
				getOffMessageInner(null);
			}
		});
	}

	@Override
	public void sendMessageTryAgain(final ChatMessage chatMessage) throws RemoteException {
		mCallgaService.postSharedAction(new Runnable() {

			public void run() {
				SLogger.v(TAG, "sendMessageTryAgain");
				sendMessage(chatMessage, true);
				getOffMessageInner(null);
			}
		});
	}

	@Override
	public void deleteChat(final ChatMessage chatMessage) {
		mCallgaService.postSharedAction(new Runnable() {

			public void run() {
				synchronized (mTaskMessage) {
					mTaskMessage.remove(chatMessage.getDataTalk().getTimeId());
				}
			}
		});

	}

	/**
	 * 获取离线消息接口
	 */
	@Override
	public void getOffMessage() throws RemoteException {
		getOffMessageInner(null);
	}

	public void addLocalMessageListener(ILocalMessageAccessListener listener) {
		mLocalMessageListeners.add(listener);
	}

	public boolean removeLocalMessageListener(ILocalMessageAccessListener listener) {
		return mLocalMessageListeners.remove(listener);
	}

	/**
	 * 获取离线消息
	 */
	public void getOffMessageInner(final HttpLogicBaseListener listener) {
		// Collects the offline messages over HTTP on the shared action; nTryCount is a one-element
		// array so the anonymous listener can change it.
		mCallgaService.postSharedAction(new Runnable() {
			public void run() {
				final int[] nTryCount = new int[] { 0 };
				CApplication application = (CApplication) mCallgaService.getApplication();
				final CBlackListData blackListData = application.getBlackListData();
				final ChatOfflineMessage offlineMsg = new ChatOfflineMessage();// 获取离线消息
				offlineMsg.getOffMessage(mCallgaService, new HttpLogicBaseListener() {

					@Override
					public void onFinish(boolean isSucceed, Object... arg) {
						// 广播出去
						if (isSucceed) {
							List<ChatMessage> list = (List<ChatMessage>) arg[0];
							mOffChatMessageList.addAll(list);
							// arg[1] is the server's total count, and it is compared with the size
							// of this batch only.
							int nTotalCount = (Integer) arg[1];
							nTryCount[0]++;
							// When fewer messages arrive than the server total, the fetch runs
							// again with this same listener, so nTryCount bounds the repeats.
							// mOffChatMessageList gathers the batches across those fetches.
							if((list.size()<nTotalCount)&&nTryCount[0]<=2){
								// Up to three fetches in all. For example, with a total of 50 and
								// 20 per batch, fetches one and two (nTryCount 1 and 2) repeat,
								// and the third stops at nTryCount 3 and broadcasts all 60
								// gathered messages.
								new ChatOfflineMessage().getOffMessage(mCallgaService, this);
								return;
							}
							// The gathered messages are sorted and broadcast only when no further
							// fetch is made. The list is cleared once they have been broadcast.
							List<ChatMessage> chatMessageList = ChatMessage
									.sort(mOffChatMessageList);
							for (ChatMessage chatMessage : chatMessageList) {
								// Offline messages show their own timeId as the display time,
								// unlike live ones, which show the arrival time.
								chatMessage.setDisplayTime(chatMessage.getDataTalk().getTimeId());
								chatMessage.setResult(ChatMessage.CMActionResult.ok);
								if (!blackListData.getBlackList().isBlack(
										chatMessage.getFriendCardXmlInfo())) {
									broadCastInComingMessageEvent(chatMessage);
								}
							}
							if (listener != null) {
								// The listener gets the same list object that is cleared on the
								// next line, blacklisted messages included, so a listener that
								// keeps it must copy it.
								listener.onFinish(true, mOffChatMessageList);
							}
							mOffChatMessageList.clear();

						} else {
							// On failure the listener is still called with true; with no listener,
							// the gathered messages stay in the list and join the next successful
							// fetch.
							if (listener != null) {
								listener.onFinish(true, mOffChatMessageList);
								mOffChatMessageList.clear();
							}
						}

					}
				});

			}
		});
	}

	/**
	 * Runs in step on the caller's thread and builds a new stage info for each listener.
	 */
	private void broadCastLocalOutgoingMessageResult(ChatMessage chatMessage, boolean bSuccess,
			boolean bOffline, Stage stage) {
		for (ILocalMessageAccessListener iterable_element : mLocalMessageListeners) {
			ChatOutgoingStageInfo chatOutgoingStageInfo = new ChatOutgoingStageInfo();
			chatOutgoingStageInfo.mbSuccess = bSuccess;
			chatOutgoingStageInfo.mOffline = bOffline;
			chatOutgoingStageInfo.mStage = stage;
			iterable_element.onOutgoingMessageResult(chatMessage, chatOutgoingStageInfo);
		}
	}

	/**
	 * Posted to the main looper, so local listeners get incoming messages on that thread, after
	 * this method has returned.
	 */
	private void broadCastLocalInComingMessageEvent(final ChatMessage chatMessage) {
		mHandler.post(new Runnable() {
			public void run() {
				for (ILocalMessageAccessListener iterable_element : mLocalMessageListeners) {
					iterable_element.onInComingMessageEvent(chatMessage);
				}
			}
		});
	}

	/**
	 * Local listeners are told first, then the remote ones, which share one stage info. A
	 * RemoteException from a dead process is logged and the loop moves on to the next listener.
	 */
	private void broadCastOutgoingMessageResult(ChatMessage chatMessage, boolean bSuccess,
			boolean bOffline, Stage stage) {

		SLogger.v(TAG, "broadCastOutgoingMessageResult:from:" + chatMessage.getFrom() + " to:"
				+ chatMessage.getTo());
		broadCastLocalOutgoingMessageResult(chatMessage, bSuccess, bOffline, stage);

		int n = mRemoteListeners.beginBroadcast();
		ChatOutgoingStageInfo chatOutgoingStageInfo = new ChatOutgoingStageInfo();
		chatOutgoingStageInfo.mbSuccess = bSuccess;
		chatOutgoingStageInfo.mOffline = bOffline;
		chatOutgoingStageInfo.mStage = stage;
		for (int i = 0; i < n; ++i) {
			IChatMessageAccessListener listener = mRemoteListeners.getBroadcastItem(i);
			if (listener != null) {
				try {
					listener.onOutgoingMessageResult(chatMessage, chatOutgoingStageInfo);
				} catch (RemoteException e) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", e);
				}
			}
		}

		// End the broadcast.
		mRemoteListeners.finishBroadcast();
	}

	/**
	 * Same order as the outgoing broadcast, but the local part is posted to mHandler while the
	 * remote calls are made at once on the current thread.
	 */
	private void broadCastInComingMessageEvent(final ChatMessage chatMessage) {

		SLogger.v(TAG, "broadCastInComingMessageEvent:from:" + chatMessage.getFrom() + " to:"
				+ chatMessage.getTo());
		broadCastLocalInComingMessageEvent(chatMessage);

		int n = mRemoteListeners.beginBroadcast();
		for (int i = 0; i < n; ++i) {
			IChatMessageAccessListener listener = mRemoteListeners.getBroadcastItem(i);
			if (listener != null) {
				try {
					listener.onInComingMessageEvent(chatMessage);
				} catch (RemoteException e) {
					SLogger.e(TAG, "Error while triggering remote connection listeners", e);
				}
			}
		}

		// End the broadcast.
		mRemoteListeners.finishBroadcast();
	}

	/**
	 * A second message with the same timeId replaces the earlier entry and resets its mTimeUsed to
	 * 0.
	 */
	protected TimerMessage addTaskQueue(ChatMessage chatMessage) {

		synchronized (mTaskMessage) {
			TimerMessage tMessage = new TimerMessage(chatMessage);
			mTaskMessage.put(chatMessage.getDataTalk().getTimeId(), tMessage);
			return tMessage;
		}

	}

	/**
	 * Sweeps every 2000 ms, after a first wait of 2000 ms, on the main looper. Trace for one
	 * entry: mTimeUsed goes 0, 2, 4 up to 14 over seven sweeps; on the eighth, 14+2 is at least
	 * 15, so it is set to 15 and uploaded, and later sweeps skip it. The sweep does not remove
	 * entries, so the timer keeps running until a receipt, an upload result or a delete empties
	 * the map.
	 */
	protected synchronized void startTaskQueueTimer() {

		if (mTimer == null && mTaskMessage.size() > 0) {
			mTimer = new Timer();

			mTimer.schedule(new TimerTask() {
				public void run() {

					mHandler.post(new Runnable() {

						@Override
						synchronized public void run() {
							synchronized (mTaskMessage) {
								mHandler.removeCallbacks(this);
								Iterator<Entry<String, TimerMessage>> it = mTaskMessage
										.entrySet().iterator();
								while (it.hasNext()) {
									Entry<String, TimerMessage> entry = it.next();

									entry.getValue().mbTimer = true;

									// no receipt in time: fall back to uploading the message
									if (entry.getValue().mTimeUsed >= mMaxTimeForReceipt) {
										entry.getValue().mbTimer = false;
									} else if (entry.getValue().mTimeUsed + 2 >= mMaxTimeForReceipt) {
										entry.getValue().mbTimer = false;
										entry.getValue().mTimeUsed = mMaxTimeForReceipt;
										uploadChatMsg(entry.getValue().mChatMessage);
									} else {
										entry.getValue().mTimeUsed += 2;
									}
								}

								if (mTaskMessage.size() == 0 && mTimer != null) {
									mTimer.cancel();
									mTimer = null;
								}
							}
						}
					});
				}
			}, 2000, 2000);
		}

	}

	/**
	 * Reports stage_text_start, then looks up the peer's jid over HTTP and goes on on the main
	 * looper. A failed lookup, an offline peer, a lost connection or a send error all fall back to
	 * upload. A missing entry means the message was deleted meanwhile, so nothing is sent.
	 */
	private void sendXmppOnlineMsg(final ChatMessage chatMessage) {

		broadCastOutgoingMessageResult(chatMessage, false, false,
				ChatOutgoingStageInfo.Stage.stage_text_start);

		CContactsHttpUtil.getUserJid(null, chatMessage.getTo(), null, new HttpLogicBaseListener() {

			public void onFinish(final boolean isSucceeded, final Object... args) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (isSucceeded) {
							String jid = (String) args[0];

							if (CContactsHttpUtil.isUserOnline((String) args[0])) {
								SLogger.v(TAG, "sendXmppOnlineMsg");
								Message message = new Message(jid, Type.chat);
								String strBodyContent = Hbutils.URIEncoder(
										chatMessage.toXml(false, true), null);
								message.setBody(strBodyContent);

								TimerMessage timerMessage = mTaskMessage
										.get(chatMessage.getDataTalk().getTimeId());

								if (timerMessage != null) {

									try {
										if (mChatTransport != null && mConnection != null
												&& mConnection.isLogined()) {
											timerMessage.mbTimer = true;
											mChatTransport.sendPacket(message);

											// The timer is what turns a send that gets no receipt
											// into an upload.
											startTaskQueueTimer();
										} else {
											uploadChatMsg(chatMessage);
										}
									} catch (RemoteException e) {
										uploadChatMsg(chatMessage);
									}

								} else {
									SLogger.i(TAG, "miss chat message in task");
								}

							} else {
								SLogger.v(TAG, "sendXmppOnlineMsg offline user then uploadChatMsg");
								uploadChatMsg(chatMessage);
							}
						} else {
							SLogger.v(TAG,
									"sendXmppOnlineMsg request user failed then uploadChatMsg");
							uploadChatMsg(chatMessage);
						}
					}
				});
			}
		});

	}

	/**
	 * Reports offline stage_text_start, uploads the message and, on the main looper, removes the
	 * pending entry and reports ok or failed with offline set. If a receipt removed the entry
	 * first, the result is only logged.
	 */
	private void uploadChatMsg(final ChatMessage chatMessage) {

		broadCastOutgoingMessageResult(chatMessage, false, true,
				ChatOutgoingStageInfo.Stage.stage_text_start);

		UploadMessage upload_msg = new UploadMessage();
		upload_msg.uploadChatMessage(chatMessage, new HttpLogicBaseListener() {

			@Override
			public void onFinish(final boolean isSucceed, final Object... arg) {

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mTaskMessage.containsKey(chatMessage.getDataTalk().getTimeId())) {
							SLogger.i(TAG, chatMessage.getDataTalk().getContent());
							mTaskMessage.remove(chatMessage.getDataTalk().getTimeId());
							if (isSucceed) {
								chatMessage.setResult(ChatMessage.CMActionResult.ok);
								broadCastOutgoingMessageResult(chatMessage, true, true,
										ChatOutgoingStageInfo.Stage.stage_text_end);
							} else {
								chatMessage.setResult(ChatMessage.CMActionResult.failed);
								broadCastOutgoingMessageResult(chatMessage, false, true,
										ChatOutgoingStageInfo.Stage.stage_text_end);
							}
						} else {
							SLogger.i(TAG, "miss chat message in task");
						}
					}
				});
			}
		});
	}

	/**
	 * Reports stage_file_start and uploads the file. This callback is not posted to mHandler, so
	 * it runs on whatever thread UploadFile calls it from.
	 */
	private void uploadAttachment(final ChatMessage chatMessage) {
		SLogger.i(TAG, "uploadAttachment");
		broadCastOutgoingMessageResult(chatMessage, false, false,
				ChatOutgoingStageInfo.Stage.stage_file_start);

		UploadFile uploadFile = new UploadFile();
		uploadFile.upload(chatMessage, new HttpLogicBaseListener() {

			@Override
			public void onFinish(boolean isSucceed, Object... arg) {
				if (mTaskMessage.containsKey(chatMessage.getDataTalk().getTimeId())) {
					if (isSucceed) {
						String url = (String) arg[0];
						chatMessage.getDataTalk().setAttachNet(url);
						broadCastOutgoingMessageResult(chatMessage, true, true,
								ChatOutgoingStageInfo.Stage.stage_file_end);
						// The rerun replaces the pending entry and takes the send branch because
						// attachNet is now set; an empty url would send it to upload the file
						// again.
						sendMessage(chatMessage, false);
					} else {
						// A failed file upload ends the message here: the entry is removed and it
						// is reported as failed at stage_file_end.
						mTaskMessage.remove(chatMessage.getDataTalk().getTimeId());
						chatMessage.setResult(ChatMessage.CMActionResult.failed);
						broadCastOutgoingMessageResult(chatMessage, false, true,
								ChatOutgoingStageInfo.Stage.stage_file_end);
					}
				} else {
					SLogger.i(TAG, "miss chat message in task");
				}

			}
		});

	}

	/**
	 * Runs on the Timer's own thread, so it only hands the fetch to mOffMsgHandler.
	 */
	protected class OffMsgRequestTimerTask extends TimerTask {

		@Override
		public void run() {
			SLogger.v(TAG, "timer is refresh");
			mOffMsgHandler.post(mOffMsgRunnable);

		}
	}

	private Runnable mOffMsgRunnable = new Runnable() {
		public void run() {
			getOffMessageInner(null);
			// Drops any copies of this runnable still queued, so ticks that have piled up lead to
			// this one fetch.
			mOffMsgHandler.removeCallbacks(mOffMsgRunnable);
		}

	};

	/**
	 * mTimeUsed counts seconds, in steps of 2, since the sweep began watching this entry, and is
	 * compared against mMaxTimeForReceipt.
	 */
	private class TimerMessage {
		public ChatMessage mChatMessage;
		public boolean mbTimer = false;
		public int mTimeUsed = 0;

		public TimerMessage(ChatMessage chatMessage) {
			mChatMessage = chatMessage;
		}
	}
}
