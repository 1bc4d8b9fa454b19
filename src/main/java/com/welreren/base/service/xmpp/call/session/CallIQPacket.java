/*
 * Smack IQ packet carrying one DataSessionInfo, whose toXML output becomes the packet's child
 * element. The no-argument constructor leaves the info null, so setSessionInfo must be called
 * before the packet is serialized.
 */
package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

import org.jivesoftware.smack.packet.IQ;

/**
 * <p>
 * Title:CallIQPacket.java
 * </p>
 */
public class CallIQPacket extends IQ {
	DataSessionInfo mSessionInfo = null;

	public CallIQPacket() {
	}

	public CallIQPacket(final DataSessionInfo sessionInfo) {
		super();
		mSessionInfo = sessionInfo;
	}

	public DataSessionInfo getSessionInfo() {
		return mSessionInfo;
	}

	public void setSessionInfo(final DataSessionInfo sessionInfo) {
		mSessionInfo = sessionInfo;
	}

	@Override
	public String getChildElementXML() {
		return mSessionInfo.toXML();
	}
}
