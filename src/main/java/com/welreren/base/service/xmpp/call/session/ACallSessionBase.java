/*
 * Abstract base for a call session: it holds the latest DataSessionInfo and declares start, stop,
 * group check and RTC room access, which subclasses implement. Two sessions count as equal when
 * the room strings of their RTC rooms are equal.
 */
package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

/**
 * <p>
 * Title:ACallSessionBase.java
 * </p>
 * <p>
 * Description:通话Session
 * </p>
 */
public abstract class ACallSessionBase {
	/**
	 * <p>
	 * Title:Role
	 * </p>
	 * <p>
	 * Description:call session role
	 * </p>
	 */
	public static enum Role {
		active, passive
	}

	private DataSessionInfo mSessionInfo;

	public void setDataSessionInfo(DataSessionInfo dataSessionInfo) {
		mSessionInfo = dataSessionInfo;
	}

	public DataSessionInfo getDataSessionInfo() {
		return mSessionInfo;

	}

	public abstract void startSession();

	public abstract void stopSession(int reason);

	public abstract boolean isGroup();

	public abstract DataRtcRoomInfo getRTCRoom();

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof ACallSessionBase) {
			ACallSessionBase rvoipSession = (ACallSessionBase) object;
			// Only the room string is compared, so a group session and a single session on the
			// same room are equal. Both getRTCRoom() results and their rooms must be non-null or
			// this throws.
			String s1 = getRTCRoom().getRoom();
			String s2 = rvoipSession.getRTCRoom().getRoom();
			return s1.equals(s2);
		}
		return false;
	}
}
