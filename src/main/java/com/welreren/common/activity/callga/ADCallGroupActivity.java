/*
 * Drives the stages of a voice group call on top of ADCallActivity and turns signal and peer
 * callbacks into the abstract member events that subclasses show. initData reads the role and room
 * from the intent and arms a 45 s stage check. Accepting or a successful join moves the stage
 * forward. Each remote peer gets its own 60 s timeout message on mHandler, which is cancelled when
 * the peer connects, is disposed or says bye. The first connected peer starts a 500 ms timer that
 * feeds onTimer until hangup or an error, and mStage is shared by hangup and onDestroySession so
 * onHangup fires once.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.service.xmpp.utils.StringUtils;
import com.welreren.base.webrtc.signal.model.WSignalClientInfo;
import com.welreren.common.base.DAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.belroto.android.SLogger;
import org.prilarex.utils.VTimeUtil;

public abstract class ADCallGroupActivity extends ADCallActivity {

	private static final String TAG = ADCallGroupActivity.class.getName();

	public enum ACStage {
		none,

		passive_wait_user_action,

		entering_room,

		entered_room,

		peer_connecting,

		peer_connected,

		finish,
	}

	private ACStage mReason = ACStage.none;
	ACStage mStage = ACStage.none;
	/**
	 * mStageToCheck holds the stage recorded when mRunnableStateCheck was posted; the check acts
	 * only if mStage still equals it, so any stage change in the meantime disarms the timeout.
	 */
	ACStage mStageToCheck = ACStage.none;

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		super.setRole(this.getIntent().getStringExtra("role"));
		super.setMediaType("voice");
		super.setRoomInfo((DataRtcRoomInfo) getIntent().getParcelableExtra("room"));
		super.setRingEnable(getIntent().getBooleanExtra("ringEnable", true));

		// The caller enters the room at once and the callee waits for the user. If the stage has
		// not moved after 45 s, the check raises signal_join_err for entering_room, or
		// onPassiveWaitUserActionTimeout for a waiting callee.
		if (this.getRole().equals("active")) {
			this.mStageToCheck = this.mStage = ACStage.entering_room;
			mHandler.postDelayed(this.mRunnableStateCheck, 45000);
		} else {
			this.mStageToCheck = this.mStage = ACStage.passive_wait_user_action;
			mHandler.postDelayed(this.mRunnableStateCheck, 45000);
		}
	}

	@Override
	public boolean isGroup() {
		return true;
	}

	protected abstract void onJoinSucceed(List<String> otherMember);

	protected abstract void onPassiveWaitUserActionTimeout();

	protected abstract void onMemberConnected(String card);

	protected abstract void onMemberDisconnected(String card);

	protected abstract void onMemberAccept(String card);

	protected abstract void onMemberBye(String card);

	protected abstract void onTimer(long time);

	/**
	 * This base version stops the call timer and logs; an override that skips super leaves the 500
	 * ms timer reposting itself.
	 */
	protected void onHangup(boolean selfHangup, ACStage stage) {
		mHandler.removeCallbacks(this.mRunnableTimer);
		SLogger.v(TAG, "selfHangup:" + selfHangup + " stage:" + stage.toString() + " reason:" + mReason.toString());
	}

	@Override
	protected void onDestroySession() {
		if (!this.mStage.equals(ACStage.finish)) {
			this.onHangup(false, this.mStage);
		}
	}

	@Override
	public void onSwitchCaptureFinish() {

	}

	@Override
	public void onSignalJoinSucceed(HashMap<String, WSignalClientInfo> clientList, int errorCodeFinal) {
		super.onSignalJoinSucceed(clientList, errorCodeFinal);

		// Setting mStageToCheck to none means no stage can match it, so the entering_room check
		// stays off even apart from the removeCallbacks.
		mHandler.removeCallbacks(this.mRunnableStateCheck);
		this.mStage = ACStage.entered_room;
		this.mStageToCheck = ACStage.none;

		List<String> list = new ArrayList<>();
		// Each member already in the room is marked peer_connecting and gets a what=1 message with
		// its peer id, delivered after 60 s unless it is cancelled first; subclasses receive the
		// names parsed from each jid, in map iteration order.
		Iterator<Map.Entry<String, WSignalClientInfo>> iterator = clientList.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, WSignalClientInfo> entry = iterator.next();
			this.mPeerStage.put(entry.getKey(), ACStage.peer_connecting);
			Message msg = mHandler.obtainMessage(1, 0, 0, entry.getKey());
			mHandler.sendMessageDelayed(msg, 60000);
			list.add(StringUtils.parseName(entry.getValue().getJid()));
		}

		this.onJoinSucceed(list);
	}

	@Override
	public void onSignalReceiveOtherJoin(String peerId, WSignalClientInfo ability) {
		super.onSignalReceiveOtherJoin(peerId, ability);

		// A newcomer gets the same 60 s connect timeout as the members found on join.
		this.mPeerStage.put(peerId, ACStage.peer_connecting);
		Message msg = mHandler.obtainMessage(1, 0, 0, peerId);
		mHandler.sendMessageDelayed(msg, 60000);

		WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
		this.onMemberAccept(StringUtils.parseName(cInfo.getJid()));
	}

	public void accept() {
		this.startRTCSession();

		// Re-arming restarts the 45 s window from the moment the user accepts, replacing the
		// window started in initData.
		mHandler.removeCallbacks(this.mRunnableStateCheck);
		this.mStageToCheck = this.mStage = ACStage.entering_room;
		mHandler.postDelayed(this.mRunnableStateCheck, 45000);
	}

	@Override
	public void onPeerConnected(String peerId) {
		super.onPeerConnected(peerId);

		mHandler.removeMessages(1, peerId);

		// mTimerStart stays -1 until the first peer connects, so later connections do not reset
		// the duration; with the first connect at 1000 ms, a tick at 3500 ms passes 2500 to
		// onTimer.
		if (this.mTimerStart == -1) {
			this.mTimerStart = VTimeUtil.getTimeMillis();
			mHandler.postDelayed(this.mRunnableTimer, 500);
		}

		WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
		this.onMemberConnected(StringUtils.parseName(cInfo.getJid()));
	}

	@Override
	public void onPeerDisconnected(String peerId) {
		super.onPeerDisconnected(peerId);

		// A dropped peer gets a fresh 60 s window to reconnect; the old message is removed first,
		// so one timeout per peer is pending.
		mHandler.removeMessages(1, peerId);
		Message msg = mHandler.obtainMessage(1, 0, 0, peerId);
		mHandler.sendMessageDelayed(msg, 60000);

		WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
		this.onMemberDisconnected(StringUtils.parseName(cInfo.getJid()));
	}

	@Override
	public void onPeerDisposing(String peerId) {
		// Unlike onPeerConnected, this tolerates missing client info and skips an empty name
		// before reporting the member gone.
		mHandler.removeMessages(1, peerId);

		WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
		if (cInfo != null) {
			String card = StringUtils.parseName(cInfo.getJid());
			if (card != null && card.length() > 0) {
				this.onMemberBye(card);
			}
		}
	}

	public void hangup() {
		// finish is set before destroySession, so if onDestroySession runs next its finish check
		// skips a second onHangup, and a repeated hangup does nothing.
		if (!this.mStage.equals(ACStage.finish)) {
			this.onHangup(true, this.mStage);
			this.mStage = ACStage.finish;
			super.destroySession();
		}
	}

	@Override
	protected void onError(Reason reason) {
		mHandler.removeCallbacks(this.mRunnableTimer);
		// Any error stops the call timer; only a wrong join key dispatches action code 505 with an
		// empty payload.
		if (reason.equals(Reason.signal_join_key_wrong)) {
			this.doAction(new DAction(505, ""), null);
		}
	}

	@Override
	public void onSignalReceiveBye(String peerId) {
		super.onSignalReceiveBye(peerId);

		mHandler.removeMessages(1, peerId);
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 is the per-peer connect timeout; if the peer's client info is already gone,
			// it logs a broken own connection and sends no member event.
			switch (msg.what) {
				case 1: {
					String peerId = (String) msg.obj;
					WSignalClientInfo cInfo = ADCallGroupActivity.this.getSignalClientInfo(peerId);
					if (cInfo != null) {
						String card = StringUtils.parseName(cInfo.getJid());
						if (card != null && card.length() > 0) {
							ADCallGroupActivity.this.onMemberBye(card);
						}
					} else {
						SLogger.w(TAG, "self connection broken");
					}
					break;
				}
				default:
					break;
			}
		}
	};

	Map<String, ACStage> mPeerStage = new HashMap<String, ADCallGroupActivity.ACStage>();

	Runnable mRunnableStateCheck = new Runnable() {
		@Override
		public void run() {
			if (ADCallGroupActivity.this.mStage.equals(ADCallGroupActivity.this.mStageToCheck)) {
				if (ADCallGroupActivity.this.mStage.equals(ACStage.passive_wait_user_action)) {
					ADCallGroupActivity.this.onPassiveWaitUserActionTimeout();
				} else if (ADCallGroupActivity.this.mStage.equals(ACStage.entering_room)) {
					ADCallGroupActivity.this.onError(Reason.signal_join_err);
				}
			}
		}
	};

	long mTimerStart = -1;
	/**
	 * There is no stop flag; only removeCallbacks in onHangup or onError ends this 500 ms chain.
	 */
	Runnable mRunnableTimer = new Runnable() {
		@Override
		public void run() {
			long time = VTimeUtil.getTimeMillis() - mTimerStart;
			ADCallGroupActivity.this.onTimer(time);
			mHandler.postDelayed(this, 500);
		}
	};

}
