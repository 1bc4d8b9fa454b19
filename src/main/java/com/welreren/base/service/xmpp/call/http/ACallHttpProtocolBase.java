/*
 * Abstract base for call initiators taking a target id, media types and a completion listener.
 */
package com.welreren.base.service.xmpp.call.http;

import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;

public abstract class ACallHttpProtocolBase {
	public abstract void initiator(String toId, String mediaTypes, HttpLogicBaseListener listener);
}
