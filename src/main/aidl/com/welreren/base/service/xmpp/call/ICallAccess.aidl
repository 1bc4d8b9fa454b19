package com.welreren.base.service.xmpp.call;

import com.welreren.base.service.xmpp.call.ICallAccessListener;

/** Binder for call sessions; call events go to the registered listeners. */
interface ICallAccess {
	void addListener(ICallAccessListener listener);
	void removeListener(ICallAccessListener listener);
	void createSession(String toContacts, String mediaType, IAccessListener listener);
	boolean startSession(String sessionId);
	void stopSession(String sessionId, int reason);
	void clearAllSession();
}
