/*
 * Client-side callback stub that receives call notifications and send results from the service and
 * dispatches them to local ICallStubListener objects. Each binder call unpacks or captures its
 * ShareDataPack and posts the work to mHandler, so listeners run on the Handler's thread.
 * Notifications are dispatched by action to hangup, joined or busy. Send results reach listeners
 * only when the error code is nonzero.
 */
package com.welreren.base.service.xmpp.call;

import android.os.Handler;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;

import java.util.LinkedList;

import org.belroto.android.SLogger;

public class CallAccessListener extends ICallAccessListener.Stub {
	private static final String TAG = CallAccessListener.class.getName();

	public interface ICallStubListener {
		/**
		 * 对方挂断通话
		 * 
		 * @param info
		 * @param cardXmlInfo
		 */
		void onCallStubNotifyHangup(DataSessionInfo info,
				DataCardXmlInfo cardXmlInfo);
		/**
		 * 对方忙
		 * 
		 * @param info
		 * @param cardXmlInfo
		 */
		void onCallStubNotifyBusy(DataSessionInfo info,
				DataCardXmlInfo cardXmlInfo);
		/**
		 * 对方加入群聊
		 * 
		 * @param info
		 * @param cardXmlInfo
		 */
		void onCallStubNotifyJoined(DataSessionInfo info,
				DataCardXmlInfo cardXmlInfo);

		/**
		 * 发送错误
		 * 
		 * @param info
		 * @param fromJid
		 * @param codeErr
		 */
		void onCallStubNotifyResult(DataSessionInfo info, String fromJid,
				int codeErr);
	}

	/**
	 * Each dispatch loop iterates over a copy of this list, so a listener can add or remove
	 * listeners during a callback without breaking the iteration.
	 */
	private LinkedList<ICallStubListener> mListeners = new LinkedList<ICallStubListener>();
	/**
	 * A Handler created with no Looper argument binds to the Looper of the thread that constructs
	 * this object, so that thread must have one.
	 */
	private Handler mHandler = new Handler();

	public void addListener(ICallStubListener listener) {
		mListeners.add(listener);
	}

	public boolean removeListener(ICallStubListener listener) {
		return mListeners.remove(listener);
	}

	@Override
	public void onCallReceiveNotify(final ShareDataPack data) {
		// The pack is read as (info, cardXmlInfo) on the binder thread before the work is posted.
		final DataSessionInfo info = (DataSessionInfo) data.getValue();
		final DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo) data.getValue(1);

		mHandler.post(new Runnable() {
			public void run() {
				// Any action other than hangup, joined or busy reaches no listener and is only
				// logged.
				if (DataSessionInfo.Action.hangup.equals(info.getAction())) {// 对方挂断
					for (ICallStubListener listener : new LinkedList<ICallStubListener>(mListeners)) {
						listener.onCallStubNotifyHangup(info, cardXmlInfo);
					}
				}else if(DataSessionInfo.Action.joined.equals(info.getAction())){// 对方加入群聊
					for (ICallStubListener listener : new LinkedList<ICallStubListener>(mListeners)) {
						listener.onCallStubNotifyJoined(info, cardXmlInfo);
					}
				}else if(DataSessionInfo.Action.busy.equals(info.getAction())){// 对方忙
					for (ICallStubListener listener : new LinkedList<ICallStubListener>(mListeners)) {
						listener.onCallStubNotifyBusy(info, cardXmlInfo);
					}
				}
				else {
					SLogger.e(TAG, "can't run here");
				}
			}
		});
	}

	@Override
	public void onCallSendResult(final ShareDataPack data, final int codeErr) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DataSessionInfo info = (DataSessionInfo) data.getValue(0);
				String fromJid = (String) data.getValue(1);
				// A zero code only produces a log entry. Listeners are called only for nonzero
				// error codes, and they receive the info, the sender JID and the code.
				if (codeErr == 0) {
					if (DataSessionInfo.Action.received.equals(info.getAction())) {
						SLogger.v(TAG, "cmd recv");
					}else {
						SLogger.e(TAG, "handleWebRTCResult:can't run here");
					}
				} else {
					for (ICallStubListener listener : new LinkedList<ICallStubListener>(mListeners)) {
						listener.onCallStubNotifyResult(info, fromJid, codeErr);
					}
				}
			}
		});
	}
}
