package org.webrtc.apprtc.queue;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs actions on the main thread.
 */
public class WUIQueue implements IWQueue
{
	/**
	 * Bound to the main looper, whichever thread creates this queue.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public void addAction(Runnable action) {
		mHandler.post(action);
	}
}
