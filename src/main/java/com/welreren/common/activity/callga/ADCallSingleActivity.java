/*
 * Runs the stages of a one-to-one call and keeps a call record for it. initData takes the room and
 * peer from the intent, arms a stage check (60 s when calling, 45 s when called) and fills
 * CallSingleRecordItem at reach step 2. Accepting, or the peer joining, moves the call to
 * call_connecting; onPeerConnected moves it to call_connected, sets step 3 and starts a 500 ms
 * duration timer. An armed check fires only if mStage still equals mStageToCheck, and it maps the
 * stage to a session reason and onError. onHangup finishes the record and dispatches it, guarded
 * by the finish stage shared with hangup and onDestroySession.
 */
package com.welreren.common.activity.callga;

import android.os.Bundle;
import android.os.Handler;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.call.CallSingleRecordItem;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.base.service.xmpp.utils.StringUtils;
import com.welreren.base.webrtc.signal.model.WSignalClientInfo;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DCallSingleRecordProtocol;
import com.welreren.common.util.DTimerUtil;

import org.belroto.android.SLogger;
import org.prilarex.utils.VTimeUtil;

public abstract class ADCallSingleActivity extends ADCallActivity {

	private static final String TAG = ADCallSingleActivity.class.getName();

	public enum SCStage {
		none,

		active_wait_passive_response,

		passive_wait_user_action,

		call_connecting,

		call_connected,

		finish,
	}

	private CallSingleRecordItem mCallSingleRecordItem = new CallSingleRecordItem();
	private SCStage mStage;
	private SCStage mStageToCheck = SCStage.none;
	private Reason mReason = Reason.none;
	private Handler mHandler = new Handler();

	@Override
	public boolean isGroup() {
		return false;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		super.setRoomInfo((DataRtcRoomInfo) getIntent().getParcelableExtra("room"));
		super.setUserInfo((DataCardXmlInfo) this.getIntent().getParcelableExtra("user_info"));
		super.setRingEnable(getIntent().getBooleanExtra("ringEnable", true));

		// The caller waits up to 60 s for an answer and the callee's user gets 45 s to accept; the
		// record's incoming flag follows the role.
		if (this.getRole().equals("active")) {
			this.mCallSingleRecordItem.setInComing(false);
			this.mStageToCheck = this.mStage = SCStage.active_wait_passive_response;
			mHandler.postDelayed(this.mRunnableStateCheck, 60000);
		} else {
			this.mCallSingleRecordItem.setInComing(true);
			this.mStageToCheck = this.mStage = SCStage.passive_wait_user_action;
			mHandler.postDelayed(this.mRunnableStateCheck, 45000);
		}

		this.mCallSingleRecordItem.setMediaType(this.getMediaType());
		// Start and end both get the current time, so a call ended before connecting still has a
		// span; onHangup treats step 2 as unanswered.
		this.mCallSingleRecordItem.setStartTime(VTimeUtil.getTimeText(VTimeUtil.getTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
		this.mCallSingleRecordItem.setEndTime(VTimeUtil.getTimeText(VTimeUtil.getTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
		this.mCallSingleRecordItem.setReachStep(2);
		this.mCallSingleRecordItem.setPeerCard(this.getUserInfo().getCard());
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
	}

	protected abstract void onMemberAccept(String card);

	protected abstract void onMemberConnected(String card);

	protected abstract void onMemberDisconnected(String card);

	protected abstract void onTimer(long time);

	@Override
	public void onSwitchCaptureFinish() {
		mHandler.removeCallbacks(this.mRunnableSwitchCapture);
	}

	@Override
	public void onSignalReceiveOtherJoin(String peerId, WSignalClientInfo ability) {
		super.onSignalReceiveOtherJoin(peerId, ability);

		// Only the caller reacts here; the callee reaches call_connecting through accept.
		if (this.getRole().equals("active")) {
			mHandler.removeCallbacks(this.mRunnableStateCheck);
			this.mStageToCheck = this.mStage = SCStage.call_connecting;
			mHandler.postDelayed(this.mRunnableStateCheck, 45000);

			WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
			this.onMemberAccept(StringUtils.parseName(cInfo.getJid()));
		}
	}

	@Override
	public void onPeerConnected(String peerId) {
		super.onPeerConnected(peerId);

		mHandler.removeCallbacks(this.mRunnableStateCheck);

		// The duration start is fixed on the first connection, so a reconnect after
		// onPeerDisconnected keeps counting from the first start and the record's start time does
		// not move.
		if (this.mTimerStart == -1) {
			this.mTimerStart = VTimeUtil.getTimeMillis();
		}
		this.mCallSingleRecordItem.setStartTime(VTimeUtil.getTimeText(this.mTimerStart, "yyyy-MM-dd HH:mm:ss:SSS"));
		this.mCallSingleRecordItem.setEndTime(VTimeUtil.getTimeText(this.mTimerStart, "yyyy-MM-dd HH:mm:ss:SSS"));
		this.mCallSingleRecordItem.setReachStep(3);

		// A delay of 0 makes the first tick run on the next loop pass rather than after 500 ms.
		mHandler.postDelayed(this.mRunnableTimer, 0);
		this.mStageToCheck = this.mStage = SCStage.call_connected;

		WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
		this.onMemberConnected(StringUtils.parseName(cInfo.getJid()));
	}

	@Override
	public void onPeerDisconnected(String peerId) {
		super.onPeerDisconnected(peerId);

		WSignalClientInfo cInfo = super.getSignalClientInfo(peerId);
		this.onMemberDisconnected(StringUtils.parseName(cInfo.getJid()));
		// A lost peer drops back to call_connecting with a 30 s check; if it has not reconnected
		// by then, the check raises call_connecting_timeout.
		this.mStageToCheck = this.mStage = SCStage.call_connecting;
		mHandler.postDelayed(this.mRunnableStateCheck, 30000);
	}

	@Override
	protected void onError(Reason reason) {
		// Errors only disarm the pending stage check here; this class does not end the call or the
		// record in this method.
		mHandler.removeCallbacks(this.mRunnableStateCheck);
	}

	@Override
	public void onSignalReceiveBye(String peerId) {
		super.onSignalReceiveBye(peerId);
	}

	public void accept() {
		this.startRTCSession();

		mHandler.removeCallbacks(this.mRunnableStateCheck);
		// Acceptance opens a 45 s connect window and lifts the record to step 3 with start and end
		// set to now, so an accepted call that never connects is stored as answered with zero
		// length.
		this.mStageToCheck = this.mStage = SCStage.call_connecting;
		mHandler.postDelayed(this.mRunnableStateCheck, 45000);

		this.mCallSingleRecordItem.setStartTime(VTimeUtil.getTimeText(VTimeUtil.getTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
		this.mCallSingleRecordItem.setEndTime(VTimeUtil.getTimeText(VTimeUtil.getTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
		this.mCallSingleRecordItem.setReachStep(3);
	}

	private boolean mbStopTimer = false;
	protected void onHangup(boolean selfHangup, SCStage stage) {
		SLogger.v(TAG, "onHangup:selfHangup:" + selfHangup + " stage:" + stage.toString() + " reason:" + mReason.toString());

		// The flag and removeCallbacks together end the 500 ms timer chain.
		this.mbStopTimer = true;
		mHandler.removeCallbacks(this.mRunnableTimer);

		// Step 2 means never answered: end reason 0 if this side hung up, otherwise 1, and the
		// call ends now. Step 3 takes the end from the timer, e.g. start 10:00:00:000 plus
		// mTotalTime 65000 gives 10:01:05:000; with no tick yet, end equals start.
		if (this.mCallSingleRecordItem.getReachStep() == 2) {
			this.mCallSingleRecordItem.setEndCallReason(selfHangup ? 0 : 1);
			this.mCallSingleRecordItem.setEndTime(VTimeUtil.getTimeText(VTimeUtil.getTimeMillis(), "yyyy-MM-dd HH:mm:ss:SSS"));
		} else if (this.mCallSingleRecordItem.getReachStep() == 3) {
			if (this.mTotalTime > 0) {
				this.mCallSingleRecordItem.setEndTime(VTimeUtil.getTimeText(this.mTimerStart + this.mTotalTime, "yyyy-MM-dd HH:mm:ss:SSS"));
			} else {
				this.mCallSingleRecordItem.setEndTime(this.mCallSingleRecordItem.getStartTime());
			}
		}

		this.doAction(new DAction(DCallSingleRecordProtocol.ADD_CALL_RECORD, this.mCallSingleRecordItem), null);
	}

	protected String getResultText() {
		String result = "";
		// Waiting stages show a fixed closing notice. Connecting or connected show whole elapsed
		// seconds, e.g. mTotalTime 65999 passes 65 to getTimeFormat. none and finish give an empty
		// string, which is also what callers get after hangup has set finish.
		if (this.mStage.equals(SCStage.passive_wait_user_action)) {
			result += "通话即将结束";
		} else if (this.mStage.equals(SCStage.active_wait_passive_response)) {
			result += "通话即将结束";
		} else if (this.mStage.equals(SCStage.call_connecting) || this.mStage.equals(SCStage.call_connected)) {
			if (this.mTotalTime > 0) {
				result += DTimerUtil.getTimeFormat(this.mTotalTime / 1000);
			} else {
				result += DTimerUtil.getTimeFormat(0);
			}
		}

		SLogger.v(TAG, result);
		return result;
	}

	@Override
	protected void onDestroySession() {
		mHandler.removeCallbacks(this.mRunnableStateCheck);

		// Together with hangup, this runs onHangup and sets finish once, so the record is
		// dispatched only once.
		if (!this.mStage.equals(SCStage.finish)) {
			this.onHangup(false, this.mStage);
			this.mStage = SCStage.finish;
		}
	}

	/**
	 * destroySession runs on every call, even when the call is already finished; bManualHangup
	 * becomes selfHangup, which sets the record's end reason.
	 */
	public void hangup(boolean bManualHangup) {
		mHandler.removeCallbacks(this.mRunnableStateCheck);

		if (!this.mStage.equals(SCStage.finish)) {
			this.onHangup(bManualHangup, this.mStage);
			this.mStage = SCStage.finish;
		}

		super.destroySession();
	}

	/**
	 * Each call restarts a 1 s delay, so rapid calls give a single switchCapture, and
	 * onSwitchCaptureFinish drops one still pending.
	 */
	public void switchCaptureEx() {
		mHandler.removeCallbacks(this.mRunnableSwitchCapture);
		mHandler.postDelayed(this.mRunnableSwitchCapture, 1000);
	}

	Runnable mRunnableStateCheck = new Runnable() {
		@Override
		public void run() {
			// A stage change since arming disarms the check; a matching stage other than the three
			// waiting ones only logs a warning.
			if (mStage.equals(mStageToCheck)) {
				if (mStageToCheck.equals(SCStage.active_wait_passive_response)) {
					setSessionReason(DataSessionInfo.SessionReason.active_wait_passive_response_timeout);
					onError(Reason.active_wait_passive_response_timeout);
				} else if (mStageToCheck.equals(SCStage.passive_wait_user_action)) {
					setSessionReason(DataSessionInfo.SessionReason.passive_wait_user_action_timeout);
					onError(Reason.passive_wait_user_action_timeout);
				} else if (mStageToCheck.equals(SCStage.call_connecting)) {
					setSessionReason(DataSessionInfo.SessionReason.call_connecting_timeout);
					onError(Reason.call_connecting_timeout);
				} else {
					SLogger.w(TAG, "can't run here");
				}
			}
		}
	};

	private long mTimerStart = -1;
	private long mTotalTime = -1;
	Runnable mRunnableTimer = new Runnable() {
		@Override
		public void run() {
			// mTotalTime is the milliseconds elapsed since the first connection; onHangup and
			// getResultText read it, and it stays -1 until the first tick.
			mTotalTime = VTimeUtil.getTimeMillis() - mTimerStart;
			onTimer(mTotalTime);
			if (!mbStopTimer) {
				mHandler.postDelayed(this, 500);
			}
		}
	};

	Runnable mRunnableSwitchCapture = new Runnable() {
		@Override
		public void run() {
			switchCapture();
		}
	};
}
