/*
 * Runs a one-to-one call session with the peer set by setPeerCardXmlInfo. startSession sends that
 * peer a joined message, and stopSession sends it a hangup carrying a reason, both through the
 * session manager. Both methods only log and return when no transport has been set, and both store
 * the message they build as the current session info. The role and the listener are stored for
 * callers, and only the role has a getter.
 */
package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.xmpp.call.CallAccessSessionManager;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.utils.StringUtils;

import org.belroto.android.SLogger;
import org.prilarex.utils.VTimeUtil;

/**
 * <p>
 * Title:CACallSingleSession.java
 * </p>
 * <p>
 * Description:通话Session(单聊)
 * </p>
 */
public class CACallSingleSession extends ACallSessionBase {
	protected String TAG = CACallSingleSession.class.getName();
	private final CallAccessSessionManager mCallAccessSessionManager;

	private final DataRtcRoomInfo mRTCRoomInfo;

	private DataCardXmlInfo mPeerCardXmlInfo;

	private String mSelfCard;

	private Role mRole;

	private ICallSessionListener mListener;

	private CallTransport mCallTransPort;

	public CACallSingleSession(final CallAccessSessionManager m, final String selfCard,
			final DataRtcRoomInfo rtcRoomInfo) {
		super();
		mCallAccessSessionManager = m;
		mSelfCard = selfCard;
		mRTCRoomInfo = rtcRoomInfo;
	}

	public void setPeerCardXmlInfo(final DataCardXmlInfo extraData) {
		mPeerCardXmlInfo = extraData;
	}

	public DataCardXmlInfo getPeerCardXmlInfo() {
		return mPeerCardXmlInfo;
	}

	public void setCallTransport(final CallTransport trans) {
		mCallTransPort = trans;
	}

	public void setCallListener(final ICallSessionListener l) {
		mListener = l;
	}

	public void setRole(final Role r) {
		mRole = r;
	}

	public Role getRole() {
		return mRole;
	}

	/**
	 * action must be non-null, because equals is called on it; the result is always marked as a
	 * single call.
	 */
	public static DataSessionInfo makeSingleSessionInfo(final String selfCard, final DataSessionInfo.Action action,
			final DataRtcRoomInfo rtcRoomInfo) {
		DataSessionInfo sessionInfo = new DataSessionInfo();
		if (action.equals(DataSessionInfo.Action.none)) {
			// 无法从该jid获取caller
			sessionInfo.setCallerCard("");
		} else {
			// 本地登录用户是主叫
			sessionInfo.setCallerCard(selfCard);
		}
		// The same millisecond timestamp format is used as in the group session's messages.
		sessionInfo.setTime(VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS"));
		sessionInfo.setRTCRoomInfo(rtcRoomInfo);
		sessionInfo.setAction(action);
		sessionInfo.setCallType(DataSessionInfo.CallType.single);
		return sessionInfo;
	}

	@Override
	public void startSession() {
		if (mCallTransPort == null) {
			SLogger.e(TAG, "CallTransPort is null");
			return;
		}
		DataSessionInfo sessionInfo = makeSingleSessionInfo(mSelfCard, DataSessionInfo.Action.joined, mRTCRoomInfo);
		setDataSessionInfo(sessionInfo);
		// The recipient name is derived from the peer JID by StringUtils.parseName, and the full
		// JID is passed alongside it. setPeerCardXmlInfo must have been called first or this
		// throws.
		String to = StringUtils.parseName(mPeerCardXmlInfo.getJid());
		mCallAccessSessionManager.sendMessage(to, mPeerCardXmlInfo.getJid(), sessionInfo);
	}

	@Override
	public void stopSession(final int reason) {
		// Unlike the group session, a missing transport here also stops the hangup from being
		// sent.
		if (mCallTransPort == null) {
			SLogger.e(TAG, "CallTransPort is null");
			return;
		}
		DataSessionInfo sessionInfo = makeSingleSessionInfo(mSelfCard, DataSessionInfo.Action.hangup, mRTCRoomInfo);
		// reason is a SessionReason ordinal; an out-of-range value throws before anything is sent.
		sessionInfo.setSessionReason(DataSessionInfo.SessionReason.values()[reason]);
		setDataSessionInfo(sessionInfo);
		String to = StringUtils.parseName(mPeerCardXmlInfo.getJid());
		mCallAccessSessionManager.sendMessage(to, mPeerCardXmlInfo.getJid(), sessionInfo);
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public DataRtcRoomInfo getRTCRoom() {
		return mRTCRoomInfo;
	}
}
