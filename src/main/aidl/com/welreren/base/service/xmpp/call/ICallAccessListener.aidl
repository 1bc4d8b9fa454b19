package com.welreren.base.service.xmpp.call;

/** Callbacks the call service sends to its clients. */
interface ICallAccessListener {
	void onCallReceiveNotify(in ShareDataPack data);
	void onCallSendResult(in ShareDataPack data, int codeErr);
}
