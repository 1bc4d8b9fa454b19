/*
 * Tracks voice and video call sessions by RTC room name and connects outgoing requests, incoming
 * XMPP call packets and the app's notification listener. An outgoing call is looked up in the
 * contact list to choose a group or single HTTP protocol, and the resulting session is stored and
 * made current on the main thread. Incoming call IQs reach the transport listener, which either
 * notifies about a known room, replies busy while another session is current, or builds a new
 * session after fetching caller or group details. The transport and own card are only set once the
 * connection reports login, so calls made before that lack both.
 */
package com.welreren.base.service.xmpp.call;

import android.os.Handler;

import com.welreren.base.data.CContactsListData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataFriendInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaFacade;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo.Action;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo.CallType;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo.SessionReason;
import com.welreren.base.service.xmpp.call.http.ACallHttpProtocolBase;
import com.welreren.base.service.xmpp.call.http.CACallGroupHttpProtocol;
import com.welreren.base.service.xmpp.call.http.CACallSingleHttpProtocol;
import com.welreren.base.service.xmpp.call.http.CCallGroupHttpUtil;
import com.welreren.base.service.xmpp.call.session.ACallSessionBase;
import com.welreren.base.service.xmpp.call.session.CACallGroupSession;
import com.welreren.base.service.xmpp.call.session.CACallSingleSession;
import com.welreren.base.service.xmpp.call.session.CallTransport;
import com.welreren.base.service.xmpp.call.session.ICallSessionListener;
import com.welreren.base.service.xmpp.connection.ConUnionWrapListener;
import com.welreren.base.service.xmpp.connection.Connection;
import com.welreren.base.service.xmpp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jivesoftware.smack.packet.IQ;
import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

public class CallAccessSessionManager {
	private final ASBaseService mASBaseService;
	private final CallgaFacade mCallgaFacade;
	/**
	 * Set on login and cleared just before disconnect.
	 */
	private Connection mConnection;
	/**
	 * Null before login and after disconnect; sendMessage relies on its catch block for that case.
	 */
	private CallTransport mCallTransPort;
	protected String TAG = CallAccessSessionManager.class.getName();
	/**
	 * Keyed by RTC room name; single sessions are removed when stopped, group sessions stay until
	 * replaced by a later put for the same room.
	 */
	private Map<String, ACallSessionBase> mSessions = new HashMap<String, ACallSessionBase>();
	private ACallHttpProtocolBase mCallHttpProtocol;
	/**
	 * While non-null, any request for a room not in mSessions is answered busy.
	 */
	private ACallSessionBase mCurSession;
	private  ICallSessionNotifyListener mSessionNotifyListener;  
	/**
	 * Own card fetched at login and handed to every new session.
	 */
	private String mSelfCard;
	/**
	 * Bound to the service's main looper; session map and current-session updates in this class
	 * run in runnables posted here.
	 */
	private final Handler mHandler;
	
	/**
	 * Registering the local listener here lets login and disconnect events build and drop the call
	 * transport.
	 */
	public CallAccessSessionManager(ASBaseService xmppService, CallgaFacade callgaFacade, ICallSessionNotifyListener listener) {
		mASBaseService = xmppService;
		mCallgaFacade = callgaFacade;
		mSessionNotifyListener = listener;
		mCallgaFacade.getConnectionInner().addLocalListener(this.mLocalListener);
		mHandler = new Handler(mASBaseService.getMainLooper());
	}
	
	/**
	 * Chooses the protocol by scanning contacts: a group whose ID equals toContacts ignoring case
	 * wins, otherwise a friend card equal to toContacts. The one-element list is a final holder so
	 * the inner callback can read the choice; it starts as "single". Example: toContacts "g1" with
	 * a group ID "G1" selects the group protocol, and success reaches listener as (true, true,
	 * result0, result1).
	 */
	private void initiate(final String toContacts, final String mediaType, final HttpLogicBaseListener listener) {
		mASBaseService.postSharedAction(new Runnable() {
			
			@Override
			public void run() {
				CContactsListData cc = ((CApplication)mASBaseService.getApplication()).getContactsListData();
				final List<Object> isGroup = new ArrayList<Object>();
				isGroup.add("single");
				for(Object o: cc.getContactsList().getContactsList()){
					if (o instanceof DataGroupXmlInfo) {
						if (((DataGroupXmlInfo)o).getGroupId().equalsIgnoreCase(toContacts)) {
							mCallHttpProtocol = new CACallGroupHttpProtocol(mASBaseService);
							isGroup.clear();
							isGroup.add("group");
							break;
						}
					} else if (o instanceof DataFriendInfo) {
						if (((DataFriendInfo)o).getCard().equals(toContacts)) {
							mCallHttpProtocol = new CACallSingleHttpProtocol(mASBaseService);
							break;
						}
					}
				}
				
				// When no group matched and the protocol held is not the single-call one, the call
				// falls back to the single-call protocol.
				if (!"group".equals(isGroup.get(0)) && !(mCallHttpProtocol instanceof CACallSingleHttpProtocol)) {
					mCallHttpProtocol = new CACallSingleHttpProtocol(mASBaseService);
				}
				// On success the flag is put in front, so args become group flag, room info, then
				// group or card info; on failure the protocol's args pass through unchanged.
				mCallHttpProtocol.initiator(toContacts, mediaType, new HttpLogicBaseListener() {
					
					@Override
					public void onFinish(boolean isSucceed, Object... args) {
						boolean bGroup = false;
						if (((String) isGroup.get(0)).equalsIgnoreCase("group")) {
							bGroup = true;
						}
						if (isSucceed) {
							if (bGroup) {
								listener.onFinish(true, bGroup ,args[0], args[1]);
							} else {
								listener.onFinish(true, bGroup, args[0],args[1]);
							}
						} else {
							listener.onFinish(false, args);
						}
					}
				});
			}
		});
		
	}
	
	/**
	 * The session is built only after initiate succeeds, inside a main-thread post so map and
	 * current-session changes happen on one thread. The listener gets (true, isGroup, room info,
	 * group or card info) or the failure args as given.
	 */
	public void createSession(String toContacts, final String mediaType, final HttpLogicBaseListener listener) {
		
		initiate(toContacts, mediaType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (isSucceed) {
							Boolean bGroup = (Boolean)args[0];
							if (bGroup.booleanValue()) {
								DataRtcRoomInfo rtcRoomInfo = (DataRtcRoomInfo)args[1];
								DataGroupXmlInfo groupXmlInfo = (DataGroupXmlInfo)args[2];
								CACallGroupSession groupSession = new CACallGroupSession(CallAccessSessionManager.this, mSelfCard, rtcRoomInfo);
								groupSession.setGroupInfo(groupXmlInfo.getGroupName(), groupXmlInfo);
								groupSession.setCallTransport(mCallTransPort);
								ACallSessionBase session = groupSession;
								mCurSession = session;
								mSessions.put(rtcRoomInfo.getRoom(), session);
								listener.onFinish(isSucceed, true , rtcRoomInfo, groupXmlInfo);
							} else {
								DataRtcRoomInfo rtcRoomInfo = (DataRtcRoomInfo)args[1];
								DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo)args[2];
								CACallSingleSession singleSession = new CACallSingleSession(CallAccessSessionManager.this,mSelfCard,rtcRoomInfo );
								singleSession.setPeerCardXmlInfo(cardXmlInfo);
								singleSession.setCallTransport(mCallTransPort);
								// Only single sessions get the call listener here; group sessions
								// are created without it.
								singleSession.setCallListener(mCallListener);
								ACallSessionBase session = singleSession;
								mCurSession = session;
								mSessions.put(rtcRoomInfo.getRoom(), session);
								listener.onFinish(isSucceed, false, rtcRoomInfo, cardXmlInfo);
							}
						} else {
							listener.onFinish(isSucceed, args);
						}
					}
				});
			}
		});
		
	}
	
	/**
	 * An unknown ID is ignored without any callback; a known one becomes current before it starts.
	 */
	public void startSession(final String sessionId) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mSessions.containsKey(sessionId)) {
					mCurSession = mSessions.get(sessionId);
					mCurSession.startSession();
				}
			}
		});
		
	}

	/**
	 * If a different session is current, this only logs a warning and stops nothing, so a stale ID
	 * cannot end the active call.
	 */
	public void stopSession(final String sessionId, final int reason) {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(mSessions.containsKey(sessionId)) {
					ACallSessionBase session = mSessions.get(sessionId);
					if (mCurSession != null && !session.equals(mCurSession)) {
						SLogger.w(TAG, "mismatch session");
					}else {
					session.stopSession(reason);
					mCurSession = null;
					if(!session.isGroup()) {
						mSessions.remove(sessionId);
					}
				}
					
			}
		}});

	}
	
	/**
	 * For a group call to an offline user no packet is sent; the action is switched to hangup and
	 * the notify listener receives it with a card holding only toCard, as if the peer hung up.
	 */
	public void sendMessage(String toCard, final String toFullJid, final DataSessionInfo info) {
		
		if (!CContactsHttpUtil.isUserOnline(toFullJid) && info.getCallType().equals(CallType.group)) {
			info.setAction(Action.hangup);
			mSessionNotifyListener.onCallSessionNotify(info, new DataCardXmlInfo().setCard(toCard));
		} else {
			final String message = info.toXML();
			// The session info's XML is the whole IQ child element, logged each time it is
			// serialised.
			IQ packet = new IQ() {
				@Override
				public String getChildElementXML() {
					SLogger.v(TAG, message);
					return message;
				}
			};
			// A random int in hex is the packet ID, for example 255 gives "ff" and a negative
			// value gives eight hex digits.
			Random random = new Random();
			String id = Integer.toHexString(random.nextInt());
			packet.setPacketID(id);
			packet.setType(IQ.Type.SET);
			
			// Smack returns an empty resource for a bare JID.
			String resource = org.jivesoftware.smack.util.StringUtils.parseResource(toFullJid);
			
			// A bare JID gets the "Welreren" resource appended, so the IQ is addressed to a full
			// JID.
			if("".equals(resource)) {
				packet.setTo(toFullJid + "/" + "Welreren");
			} else { 
				packet.setTo(toFullJid); 
			} 
		
			// Any exception from sending, including a null transport, is logged and the packet is
			// dropped with no callback.
			try{
				mCallTransPort.sendPacket(packet);
			}catch(Exception e){
				SLogger.e(TAG, "xmpp transport is null");
			}
		}
	 }
	
	/**
	 * Login builds a fresh transport on the XMPP connection and registers mCallListener so
	 * incoming call packets arrive; the disconnect hook unregisters it and clears the transport,
	 * but sessions in the map are kept.
	 */
	private ConUnionWrapListener mLocalListener = new ConUnionWrapListener() {
		
		public void onConnected(com.welreren.base.service.xmpp.connection.Connection conn) {
			super.onConnected(conn);
		};
		
		public void onLogined(com.welreren.base.service.xmpp.connection.Connection conn) {
			SLogger.v(TAG, "onLogined");
			mSelfCard = HttpRequestManager.getInstance().getSelfCard();
			mConnection = conn;
			mCallTransPort = new CallTransport(conn.getXmppConnection());
			mCallTransPort.addListener(mCallListener);
		};
		
		public void onDisconnectedBefore(com.welreren.base.service.xmpp.connection.Connection conn) {
			SLogger.v(TAG, "onDisconnectedBefore");
			if (mCallTransPort != null)
				mCallTransPort.removeListener(mCallListener);
			mCallTransPort = null;
			mConnection = null;
		};
		
		public void connectionClosed() {
			SLogger.v(TAG, "connectionClosed");
		};
		
		public void connectionClosedOnError(Exception arg0) {
			SLogger.v(TAG, "connectionClosedOnError:" + arg0);
		};
		
	};
	
	/**
	 * Transport callbacks arrive off the main thread, so each one posts its work to mHandler.
	 */
	private ICallSessionListener mCallListener = new ICallSessionListener() {
		
		@Override
		public void fireCallRequest(final String id, final String fullJid, final DataSessionInfo info) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					// For a known room, a single call reuses the stored peer card, while a group
					// call fetches the caller's card first.
					if (mSessions.containsKey(info.getRTCRoomInfo().getRoom())) {
						
						ACallSessionBase session = mSessions.get(info.getRTCRoomInfo().getRoom());
						if (info.getCallType().equals(CallType.single)) {
							CACallSingleSession singleSession = (CACallSingleSession)session;
							DataCardXmlInfo cardXmlInfo = singleSession.getPeerCardXmlInfo();
							mSessionNotifyListener.onCallSessionNotify(info , cardXmlInfo);
						} else {
							CContactsAccessUtil.getUserInfo(mASBaseService, info.getCallerCard(), null, 3, "friend", new HttpLogicBaseListener() {
								
								@Override
								public void onFinish(boolean isSucceed, Object... args) {
									if (isSucceed) {
										DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo) args[0];
										mSessionNotifyListener.onCallSessionNotify(info, cardXmlInfo);
									}
								}
							});
							
						}
					} else {
						if(mCurSession != null) {
							// The incoming info object is changed in place and sent back to the
							// caller as a busy reply with reason in_call.
							info.setAction(Action.busy);
							info.setSessionReason(SessionReason.in_call);
							String card = StringUtils.parseName(fullJid);
							sendMessage(card, fullJid, info);
						} else {
							DataRtcRoomInfo rtcRoomInfo = DataSessionInfo.getRTCRoomInfo(info);
							if (info.getCallType().equals(CallType.single)) {
								// For an unknown single room only a joined action creates a
								// session; any other action is dropped without reply.
								if (info.getAction().equals(Action.joined)) {
									final CACallSingleSession singleSession = new CACallSingleSession(CallAccessSessionManager.this, mSelfCard, rtcRoomInfo);
									// The session becomes current and is stored only when the
									// caller lookup succeeds, so a failed lookup leaves no
									// half-built session.
									singleSession.setCallTransport(mCallTransPort);
									//通过DataSessionInfo中的callerCard得到DataCardXmlInfo
									CContactsAccessUtil.getUserInfo(mASBaseService, info.getCallerCard(), null, 1, "friend", new HttpLogicBaseListener() {
										
										@Override
										public void onFinish(boolean isSucceed, Object... args) {
											if (isSucceed) {
												// The stored card has no chat address; answers go back to the caller's.
												singleSession.setPeerCardXmlInfo(((DataCardXmlInfo)args[0]).setJid(fullJid));
												singleSession.setDataSessionInfo(info);
												mCurSession = singleSession;
												mSessions.put(rtcRoomInfo.getRoom(), singleSession);
												mSessionNotifyListener.onCallSessionNotify(info , (DataCardXmlInfo)args[0]);
											} else {
												// A failed caller lookup is reported through the
												// result callback with a fixed code instead of a
												// notify.
												mSessionNotifyListener.onCallSessionResult(info, fullJid, 65537);
											}
										}
									});
								}
							} else {
								// One-element arrays let the nested callbacks hand fetched values
								// to each other while staying final.
								final DataGroupXmlInfo[] groupXmlInfo = new DataGroupXmlInfo[1];
								CCallGroupHttpUtil.getGroupByEntry(info.getGroupId(), info.getGroupXmlUrl(), true,  new HttpLogicBaseListener() {
									
									@Override
									public void onFinish(boolean isSucceed, Object... args) {
										if (isSucceed) {
											groupXmlInfo[0] = (DataGroupXmlInfo)args[0];
											final DataCardXmlInfo[] cardXmlInfo = new DataCardXmlInfo[1];
											CContactsAccessUtil.getUserInfo(mASBaseService, info.getCallerCard(), null, 3, "friend", new HttpLogicBaseListener() {
												
												@Override
												public void onFinish(boolean isSucceed, Object... args) {
													if (isSucceed) {
														cardXmlInfo[0] = (DataCardXmlInfo)args[0];
														// Created only after both the group and caller
														// lookups succeed; if either fails the request is
														// just logged, with no session, no reply and no
														// notification.
														CACallGroupSession sessionGroup = new CACallGroupSession(CallAccessSessionManager.this, mSelfCard, rtcRoomInfo);
														sessionGroup.setCallTransport(mCallTransPort);
														sessionGroup.setGroupInfo(info.getGroupName(), groupXmlInfo[0]);
														sessionGroup.setDataSessionInfo(info);
														mCurSession = sessionGroup;
														mSessions.put(rtcRoomInfo.getRoom(), sessionGroup);
														mSessionNotifyListener.onCallSessionNotify(info , cardXmlInfo[0]);
													} else {
														SLogger.w(TAG, "can't get user info");
													}
												}
											});
											
										} else {
											SLogger.w(TAG, "can't get group info");
										}
									}
								});
							}
						}
						
					}
					}
						
			});
			
			
			
		}
		
		@Override
		public void fireCallResult(final String id, final String fullJid, final DataSessionInfo info, final int errCode) {
		mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					
					mSessionNotifyListener.onCallSessionResult(info, fullJid, errCode);
					
				}
			});
			
		}
		
	};
	
	/**
	 * Notify carries a session event plus the peer's card; Result carries the sender's full JID
	 * and an error code.
	 */
	public interface ICallSessionNotifyListener {
		public void onCallSessionNotify(DataSessionInfo info, DataCardXmlInfo cardXmlInfo);
		public void onCallSessionResult(DataSessionInfo info,String fullJid, int errCode);
	}
	
	
}
