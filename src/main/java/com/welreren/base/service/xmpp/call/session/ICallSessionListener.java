package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

/**
 * <p>
 * Title:ICallSessionListener.java
 * </p>
 */
public interface ICallSessionListener {
	/**
	 * Dispatched when a notify message is received with call info.
	 */
	public void fireCallRequest(final String packetId, final String from, final DataSessionInfo sessionInfo);

	/**
	 * 依赖于reID，已发送的packetid
	 */
	public void fireCallResult(final String packetid, final String from, final DataSessionInfo sessionInfo,
			final int errcode);
}
