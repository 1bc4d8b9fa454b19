package com.welreren.base.service.xmpp.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.LinkedList;

import org.belroto.android.SLogger;

/**
 * 监听系统电话的状态 (TelephonyManager.CALL_STATE_*), and whether the call is an incoming one.
 */
public class PhoneObserver {

	private static final String TAG = PhoneObserver.class.getName();
	private Context mContext;
	private boolean mBinded;
	private int mState = TelephonyManager.CALL_STATE_IDLE;
	private boolean mIsIncome;
	private PhoneStateListener mPhoneStateListener;
	private final LinkedList<IPhoneStateListener> mListeners = new LinkedList<IPhoneStateListener>();

	public PhoneObserver(Context context) {
		mContext = context;
	}

	/**
	 * Must run on a thread with a looper (the main thread); the state changes arrive there.
	 */
	public void bind() {
		// A second bind registers nothing, and the same listener object is reused across calls.
		if (!mBinded) {
			if (mPhoneStateListener == null) {
				mPhoneStateListener = new PhoneStateListener() {
					@Override
					public void onCallStateChanged(int state, String incomingNumber) {
						onCallState(state);
					}
				};
			}
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			mBinded = true;
		}
	}

	private void onCallState(int state) {
		// A call that rang before it went off hook is incoming; going off hook from idle is an
		// outgoing call. The flag is kept until the call is back to idle.
		if (state == TelephonyManager.CALL_STATE_RINGING) {
			mIsIncome = true;
		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK && mState == TelephonyManager.CALL_STATE_IDLE) {
			mIsIncome = false;
		}
		// mState must change only after the OFFHOOK check above, which needs the state from before
		// this event.
		mState = state;
		SLogger.v(TAG, "phone state:" + state + " income:" + mIsIncome);
		// This iterates over a copy, so a listener may add listeners from inside its callback
		// without a ConcurrentModificationException.
		for (IPhoneStateListener listener : new LinkedList<IPhoneStateListener>(mListeners)) {
			listener.onPhoneState(state, mIsIncome);
		}
		// The flag is cleared only after the listeners saw IDLE, so that callback still tells
		// whether the ended call was incoming.
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			mIsIncome = false;
		}
	}

	public void addListener(IPhoneStateListener listener) {
		mListeners.add(listener);
	}

	public interface IPhoneStateListener {
		void onPhoneState(int state, boolean isIncome);
	}
}
