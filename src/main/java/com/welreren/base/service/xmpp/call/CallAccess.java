/*
 * Service-side binder for call access that keeps the call session list as shared service data
 * under "CallSessionList". Client requests to create, start, stop and clear sessions run as
 * Runnables posted through postSharedAction. They delegate signalling and HTTP work to
 * CallAccessSessionManager and write the list back with setData. Pushes from the session manager
 * arrive through mCallSessionNotifyListener. For group calls it updates the list, and for
 * one-to-one calls it checks the blacklist and contacts. Both kinds then reach every client
 * registered through addListener by way of the broadcast helpers.
 */
package com.welreren.base.service.xmpp.call;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CCallSession;
import com.welreren.base.data.CCallSessionList;
import com.welreren.base.data.CContactsListData;
import com.welreren.base.data.CIpData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaFacade;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.access.user.http.CHttpUtil;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.call.session.CACallGroupSession;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class CallAccess extends ICallAccess.Stub {

	protected String TAG = CallAccess.class.getName();

	private ASBaseService mASBaseService;
	private CallgaFacade mCallgaFacade;
	private CallAccessSessionManager mCallSessionManager;

	public CallAccess(CallgaService mASBaseService, CallgaFacade _mCallgaFacade) {
		this.mASBaseService = mASBaseService;
		this.mCallgaFacade = _mCallgaFacade;
		// mCallSessionNotifyListener and mRemoteListeners are field initializers, so they are
		// already set when this constructor body hands the listener to the session manager.
		this.mCallSessionManager = new CallAccessSessionManager(
				this.mASBaseService, this.mCallgaFacade,
				mCallSessionNotifyListener);// 会话管理器

		// Each new CallAccess stores an empty session list, replacing any list already held under
		// that key.
		mASBaseService.postSharedAction(new Runnable() {// 会话列表
					public void run() {
						mASBaseService.setData("CallSessionList",
								new CCallSessionList());
					}
				});
	}

	/**
	 * RemoteCallbackList holds the client callbacks across processes and drops those whose process
	 * has died. Both broadcast helpers iterate over it.
	 */
	private final RemoteCallbackList<ICallAccessListener> mRemoteListeners = new RemoteCallbackList<ICallAccessListener>();

	@Override
	public void addListener(ICallAccessListener listener)
			throws RemoteException {
		this.mRemoteListeners.register(listener);
	}

	@Override
	public void removeListener(ICallAccessListener listener)
			throws RemoteException {
		this.mRemoteListeners.unregister(listener);
	}

	/**
	 * @param toContacts
	 *            群ID
	 * @param mediaType
	 *            音视频类型
	 * @param listener
	 * @throws RemoteException
	 */
	@Override
	public void createSession(final String toContacts, final String mediaType,
			final IAccessListener listener) throws RemoteException {
		this.mASBaseService.postSharedAction(new Runnable() {
			public void run() {
				// 通话列表
				final CCallSessionList sessionList = (CCallSessionList) mASBaseService
						.getData("CallSessionList");
				// 本人名片
				CSelfData mSelfData = ((CApplication) mASBaseService
						.getApplication()).getSelfData();
				// The self card must be non-null and non-empty. Otherwise only a warning is logged
				// and the listener is never called.
				if (mSelfData != null && mSelfData.getSelf() != null
						&& mSelfData.getSelf().getCard() != null
						&& !"".equals(mSelfData.getSelf().getCard())) {
					final String selfCard = mSelfData.getSelf().getCard();
					// 查找已有的群通话会话
					final CCallSession session = sessionList
							.getSessionByGroupId(toContacts);
					// An existing group session for this group ID is reused without any network
					// call. Its action is reset to none, and the reply is built from the stored
					// RTC room info and group fields.
					if (session != null) {// 群通话存在
						// 设置会话状态
						session.getDataSessionInfo().setAction(
								DataSessionInfo.Action.none);
						// 音视频房间信息
						DataRtcRoomInfo dataRtcRoomInfo = session
								.getDataSessionInfo().getRTCRoomInfo();

						DataGroupXmlInfo dataGroupXmlInfo = new DataGroupXmlInfo();
						dataGroupXmlInfo.setGroupName(session
								.getDataSessionInfo().getGroupName());
						dataGroupXmlInfo.setGroupId(session
								.getDataSessionInfo().getGroupId());
						dataGroupXmlInfo.setGroupXmlUrl(session
								.getDataSessionInfo().getGroupXmlUrl());

						try {
							listener.onFinish(true, new ShareDataPack(
									dataRtcRoomInfo, dataGroupXmlInfo));
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						// For a new session the manager's callback pack is read as [0] a Boolean
						// group flag, [1] the RTC room info and [2] the group info.
						mCallSessionManager.createSession(toContacts,
								mediaType, new HttpLogicBase.HttpLogicBaseListener() {
									@Override
									public void onFinish(boolean isSucceed,
											Object... dataPack) {
										if (isSucceed) {
											// 是否群通话
											Boolean bGroup = (Boolean) dataPack[0];
											if (bGroup) {// 群通话
												try {// 创建群组会话
													DataGroupXmlInfo dataGroupXmlInfo = (DataGroupXmlInfo) dataPack[2];
													DataRtcRoomInfo dataRtcRoomInfo = (DataRtcRoomInfo) dataPack[1];
													// The new group session is stored under its RTC room
													// ID, while the lookup above uses the group ID, so
													// the list must support both keys.
													DataSessionInfo dataSessionInfo = CACallGroupSession
															.makeGroupSessionInfo(
																	selfCard,
																	dataGroupXmlInfo
																			.getGroupId(),
																	dataGroupXmlInfo
																			.getGroupName(),
																	dataGroupXmlInfo
																			.getGroupXmlUrl(),
																	DataSessionInfo.Action.none,
																	dataRtcRoomInfo);
													// 存入通话列表
													sessionList.addSession(
															dataSessionInfo
																	.getRTCRoomInfo()
																	.getRoom(),
															dataSessionInfo);
													// The modified list is written back so that other
													// shared actions see the new session.
													mASBaseService.setData(
															"CallSessionList",
															sessionList);

													listener.onFinish(
															true,
															new ShareDataPack(
																	dataPack[1],
																	dataPack[2]));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											} else {// 单通话
												try {
													listener.onFinish(
															true,
															new ShareDataPack(
																	dataPack[1],
																	dataPack[2]));
												} catch (RemoteException e) {
													e.printStackTrace();
												}
											}
										} else {
											// On failure the reply still reports success when
											// dataPack[0] is a DataCardXmlInfo. For example, a
											// pack of [cardInfo] yields onFinish(true, pack). The
											// whole pack is forwarded either way.
											boolean bSucceed = false;
											if (dataPack[0] instanceof DataCardXmlInfo) {
												bSucceed = true;
											}
											try {
												listener.onFinish(bSucceed,
														new ShareDataPack(
																dataPack));
											} catch (RemoteException e) {
												e.printStackTrace();
											}
										}
									}
								});
					}
				} else {
					SLogger.w(TAG, "self card is empty");
				}
			}
		});
	}

	@Override
	public boolean startSession(final String sessionId) {
		// The work is only queued here, so the true returned below says nothing about whether the
		// session started.
		this.mASBaseService.postSharedAction(new Runnable() {
			public void run() {
				final CCallSessionList sessionList = (CCallSessionList) mASBaseService
						.getData("CallSessionList");
				if (sessionList != null) {
					// The manager is only called when a session list exists.
					mCallSessionManager.startSession(sessionId);
					mASBaseService.setData("CallSessionList", sessionList);
				}
			}
		});
		return true;
	}

	@Override
	public void stopSession(final String sessionId, final int reason) {
		this.mASBaseService.postSharedAction(new Runnable() {
			public void run() {
				// The manager stops the session first, then the list is updated. The session entry
				// is dropped only when no members remain, so a session that still counts two
				// members stays listed.
				mCallSessionManager.stopSession(sessionId, reason);
				final CCallSessionList sessionList = (CCallSessionList) mASBaseService
						.getData("CallSessionList");
				if (sessionList != null) {
					if (sessionList.countSessionMember(sessionId) <= 0) {
						sessionList.removeSession(sessionId);
					}
					mASBaseService.setData("CallSessionList", sessionList);
				}
			}
		});

	}

	@Override
	public void clearAllSession() {
		mASBaseService.postSharedAction(new Runnable() {
			@Override
			public void run() {
				CCallSessionList sessionList = (CCallSessionList) mASBaseService
						.getData("CallSessionList");
				if (sessionList != null) {
					sessionList.clearAllSession();
					mASBaseService.setData("CallSessionList", sessionList);
					// Along with emptying the list, the separate "session" data entry is cleared.
					mASBaseService.setData("session", null);
				}
			}
		});
	}

	private void broadCastCallSessionNotify(DataSessionInfo info,
			DataCardXmlInfo cardXmlInfo) {
		// beginBroadcast returns the number of callbacks, which are then fetched by index.
		// finishBroadcast must follow before another broadcast can begin. A RemoteException from
		// one client is logged, and the remaining clients are still called.
		int N = mRemoteListeners.beginBroadcast();
		for (int i = 0; i < N; i++) {
			ICallAccessListener listener = this.mRemoteListeners
					.getBroadcastItem(i);
			if (listener != null) {
				try {
					listener.onCallReceiveNotify(new ShareDataPack(info,
							cardXmlInfo));
				} catch (RemoteException e) {
					SLogger.e(this.TAG,
							"Error while triggering remote connection listeners",
							e);
				}
			}
		}
		mRemoteListeners.finishBroadcast();
	}

	private void broadCastCallSessionResult(DataSessionInfo info,
			String fromJid, int codeReturn) {
		// This uses the same broadcast pattern, but each client receives a pack of (info, fromJid)
		// plus the result code.
		int N = mRemoteListeners.beginBroadcast();
		for (int i = 0; i < N; i++) {
			ICallAccessListener listener = this.mRemoteListeners
					.getBroadcastItem(i);
			if (listener != null) {
				try {
					listener.onCallSendResult(
							new ShareDataPack(info, fromJid), codeReturn);
				} catch (RemoteException e) {
					SLogger.e(this.TAG,
							"Error while triggering remote connection listeners",
							e);
				}
			}
		}
		mRemoteListeners.finishBroadcast();
	}

	/*******************************************************************************************/
	/** 会话管理器回调监听方法 **/
	/*******************************************************************************************/

	public CallAccessSessionManager.ICallSessionNotifyListener mCallSessionNotifyListener = new CallAccessSessionManager.ICallSessionNotifyListener() {
		/**
		 * 收到会话推送回调:通知上层
		 * 
		 * @param info
		 * @param cardXmlInfo
		 */
		@Override
		public void onCallSessionNotify(final DataSessionInfo info,
				final DataCardXmlInfo cardXmlInfo) {
			// Push handling runs as a shared action and branches on call type: group calls update
			// the list, and personal calls go through the blacklist and contact checks.
			mASBaseService.postSharedAction(new Runnable() {
				public void run() {
					CCallSessionList sessionList = (CCallSessionList) mASBaseService
							.getData("CallSessionList");
					if (info.getCallType().equals(
							DataSessionInfo.CallType.group)) {
						// Group sessions are keyed by RTC room ID. A joined action adds the
						// session and the member, and any other action removes that member's card.
						String sessionId = info.getRTCRoomInfo().getRoom();
						if (info.getAction().equals(
								DataSessionInfo.Action.joined)) {// 加入通话
							sessionList.addSession(sessionId, info);// 添加会话
							sessionList.addSessionMember(sessionId, cardXmlInfo);// 添加成员到会话
						} else {
							sessionList.removeSessionMember(sessionId,
									cardXmlInfo.getCard());
							if (sessionList.countSessionMember(sessionId) <= 0) {
								// An empty session that is the current session is kept. For
								// example, if the last member leaves room R while R is current, R
								// stays listed.
								if (!sessionList.getCurSession().equals(
										sessionId)) {// 当前没有进入此会话
									sessionList.removeSession(sessionId);
								}
							}
						}
						// In the group branch the list is always written back before the
						// broadcast, whatever the action was.
						mASBaseService.setData("CallSessionList", sessionList);
						broadCastCallSessionNotify(info, cardXmlInfo);
					} else {// 个人会话
						// 通话黑名单
						CBlackListData blackListData = ((CApplication) mASBaseService
								.getApplication()).getBlackListData();
						// For a blacklisted caller the session is stopped with reason 4, and
						// clients are still notified.
						if (blackListData.getBlackList().isBlack(cardXmlInfo)) {
							stopSession(info.getRTCRoomInfo().getRoom(), 4);
							broadCastCallSessionNotify(info, cardXmlInfo);
						} else {
							// 联系人列表
							CContactsListData contactsListData = ((CApplication) mASBaseService
									.getApplication()).getContactsListData();
							// An unknown caller is added to the in-memory contacts, then to the
							// friend database, then to the server through addContacts, whose
							// result is ignored.
							if (!contactsListData.getContactsList().isFriend(
									cardXmlInfo)) {
								// 添加到联系人列表
								DataFriendInfo dataFriendInfo = contactsListData
										.getContactsList().addFriend(
												cardXmlInfo);
								// 添加到联系人数据库
								CDBFriendRecord dbRecord = new CDBFriendRecord();
								dbRecord.addFriend(dataFriendInfo);
								// 同步add联系人请求
								CIpData ip_web = CRouteAccessUtil
										.getRouteIPCache(mASBaseService,
												CRouteAccessUtil.ROUTE_TYPE_WEB);
								// The request manager is configured first with the web route
								// address and then with the self card entry, before addContacts is
								// sent.
								CHttpUtil.initHttpRequestManager(ip_web);
								CHttpUtil.initHttpRequestManager(CSelfCardAccessUtil.getDataCardEntry(mASBaseService));
								CContactsHttpUtil.addContacts(
										CSelfCardAccessUtil
												.getDataCardEntry(mASBaseService),
										cardXmlInfo.getCard(),
										cardXmlInfo.getCardXmlUrl(),
										new HttpLogicBase.HttpLogicBaseListener() {
											@Override
											public void onFinish(
													boolean isSucceed,
													Object... dataPack) {
											}
										});
							}
							// The notification is broadcast whether or not the caller was newly
							// added as a contact.
							broadCastCallSessionNotify(info, cardXmlInfo);
						}
					}
				}
			});
		}

		// Unlike the notify path, this runs directly on the calling thread and is not posted
		// through postSharedAction. A nonzero errCode is logged, the list is stored back
		// unchanged, and the result is broadcast.
		@Override
		public void onCallSessionResult(DataSessionInfo info, String fromJid,
				int errCode) {
			CCallSessionList sessionList = (CCallSessionList) CallAccess.this.mASBaseService
					.getData("CallSessionList");
			if (errCode != 0) {
				SLogger.e(TAG, "onCallSessionResult:" + fromJid + " errCode:"
						+ errCode);
			}
			mASBaseService.setData("CallSessionList", sessionList);

			broadCastCallSessionResult(info, fromJid, errCode);
		}
	};

}
