/*
 * Smack IQ provider that reads an incoming call element into a new DataSessionInfo and wraps it in
 * a CallIQPacket.
 */
package com.welreren.base.service.xmpp.call.session;

import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * <p>
 * Title:CallIQProvider.java
 * </p>
 */
public class CallIQProvider implements IQProvider {
	/**
	 * Construct a new CallIQProvider.
	 */
	public CallIQProvider() {
		super();
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) throws Exception {
		DataSessionInfo sessionInfo = new DataSessionInfo();
		// When DataSessionInfo.Parser reports failure, no packet is built and null is returned.
		if (sessionInfo.Parser(parser)) {
			return new CallIQPacket(sessionInfo);
		}
		return null;
	}
}
