/*
 * Runs a multi-party call session. After setGroupInfo and setCallTransport, startSession loads
 * member cards through a CLogicTimerCardXmlInfo and sends a joined message to each member other
 * than the local user. stopSession stops that loader and sends a hangup with a reason to each
 * other member who is reported online. Messages are built by makeGroupSessionInfo and sent through
 * the session manager; the transport is only checked for null here. The member list fetched by the
 * loader is what stopSession walks, and the last message built becomes the session info.
 */
package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.group.xmldata.DataGroupXmlInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.xmpp.call.CallAccessSessionManager;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.call.http.CLogicTimerCardXmlInfo;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.prilarex.utils.VTimeUtil;

/**
 * <p>
 * Title:CACallGroupSession.java
 * </p>
 * <p>
 * Description:通话Session(多聊)
 * </p>
 */
public class CACallGroupSession extends ACallSessionBase {
	protected String TAG = CACallGroupSession.class.getName();

	private final CallAccessSessionManager mCallAccessSessionManager;
	private final DataRtcRoomInfo mRTCRoomInfo;
	private DataGroupXmlInfo mDataGroupXmlInfo;
	private String mGroupName;
	private String mSelfCard;
	private CallTransport mCallTransPort;
	private CLogicTimerCardXmlInfo mTimerCardXmlInfo;
	/**
	 * Starts empty, so a stopSession before the members have loaded sends nothing; the loader's
	 * callback replaces the whole list.
	 */
	private List<DataCardXmlInfo> mMembers = new ArrayList<DataCardXmlInfo>();

	public CACallGroupSession(final CallAccessSessionManager m, final String selfCard,
			final DataRtcRoomInfo rtcRoomInfo) {
		super();
		mCallAccessSessionManager = m;
		mSelfCard = selfCard;
		mRTCRoomInfo = rtcRoomInfo;
	}

	public void setGroupInfo(final String name, final DataGroupXmlInfo info) {
		mGroupName = name;
		mDataGroupXmlInfo = info;
	}

	public void setCallTransport(final CallTransport trans) {
		mCallTransPort = trans;
	}

	public static DataSessionInfo makeGroupSessionInfo(final String selfCard, final String groupId,
			final String groupName, final String groupXmlUrl, final DataSessionInfo.Action action,
			final DataRtcRoomInfo rtcRoomInfo) {
		DataSessionInfo sessionInfo = new DataSessionInfo();
		sessionInfo.setCallType(DataSessionInfo.CallType.group);
		// Concatenating with "" stores a null argument as the text "null" instead of null, and the
		// same holds for the three fields below.
		sessionInfo.setCallerCard("" + selfCard);
		sessionInfo.setGroupId("" + groupId);
		sessionInfo.setGroupName("" + groupName);
		sessionInfo.setGroupXmlUrl("" + groupXmlUrl);
		// The timestamp has millisecond precision, e.g. "yyyy-MM-dd HH:mm:ss:SSS" with three
		// digits after the last colon.
		sessionInfo.setTime(VTimeUtil.getTimeText("yyyy-MM-dd HH:mm:ss:SSS"));
		sessionInfo.setAction(action);
		sessionInfo.setRTCRoomInfo(rtcRoomInfo);
		return sessionInfo;
	}

	@Override
	public void startSession() {
		if (mCallTransPort == null) {
			SLogger.e(TAG, "CallTransPort is null");
			return;
		}
		// setGroupInfo must have been called first, because the member entry list is read here and
		// a null group info throws.
		mTimerCardXmlInfo = new CLogicTimerCardXmlInfo(mDataGroupXmlInfo.getMemberCardEntryList(),
				new HttpLogicBase.HttpLogicBaseListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onFinish(final boolean isSucceed, final Object... object) {
						// The first callback argument is taken as the member list whatever
						// isSucceed says.
						mMembers = (List<DataCardXmlInfo>) object[0];
						for (DataCardXmlInfo info : mMembers) {
							if (!info.getCard().equals(mSelfCard)) {
								DataSessionInfo sessionInfo = makeGroupSessionInfo(mSelfCard,
										mDataGroupXmlInfo.getGroupId(), mGroupName, mDataGroupXmlInfo.getGroupXmlUrl(),
										DataSessionInfo.Action.joined, mRTCRoomInfo);
								// Each recipient gets a freshly built info, and the session keeps
								// only the one built for the last member.
								setDataSessionInfo(sessionInfo);
								mCallAccessSessionManager.sendMessage(info.getCard(), info.getJid(), sessionInfo);
							}

						}
					}
				});
		mTimerCardXmlInfo.run(10L);
	}

	@Override
	public void stopSession(final int reason) {
		// The loader is null when startSession returned early on a missing transport or was never
		// called.
		if (mTimerCardXmlInfo != null) {
			mTimerCardXmlInfo.stop();
		}
		for (DataCardXmlInfo info : mMembers) {
			if (!info.getCard().equals(mSelfCard)) {
				// Offline members are skipped, so only peers reported online receive the hangup.
				if (!CContactsHttpUtil.isUserOnline(info.getJid())) {
					continue;
				}
				DataSessionInfo sessionInfo = makeGroupSessionInfo(mSelfCard, mDataGroupXmlInfo.getGroupId(),
						mGroupName, mDataGroupXmlInfo.getGroupXmlUrl(), DataSessionInfo.Action.hangup, mRTCRoomInfo);
				// reason is used as an ordinal into SessionReason, so 0 selects the first
				// constant; a negative value or one at or past the constant count throws
				// ArrayIndexOutOfBoundsException.
				sessionInfo.setSessionReason(DataSessionInfo.SessionReason.values()[reason]);
				setDataSessionInfo(sessionInfo);
				mCallAccessSessionManager.sendMessage(info.getCard(), info.getJid(), sessionInfo);
			}
		}

	}

	@Override
	public boolean isGroup() {
		return true;
	}

	@Override
	public DataRtcRoomInfo getRTCRoom() {
		return mRTCRoomInfo;
	}
}
