package org.prilarex.utils.threading;

import org.prilarex.utils.VTimeUtil;

/**
 * A runnable queued on a VRunLoop with the time it becomes due.
 */
class VRunLoopAction
{
	private final Runnable mRunnable;
	private final long mWhen;
	// Set by removeAction on another thread and read by the loop thread.
	private volatile boolean mCanceled;
	/**
	 * Guarded by this object's lock. It keeps a notify sent before callWait from being lost.
	 */
	private boolean mNotified;

	VRunLoopAction(Runnable runnable, long delayMillis) {
		mRunnable = runnable;
		// Due time is absolute wall-clock time, so a change to the system clock shifts it.
		mWhen = VTimeUtil.getTimeMillis() + delayMillis;
	}

	Runnable getRunnable() {
		return mRunnable;
	}

	long getWhen() {
		return mWhen;
	}

	void cancel() {
		mCanceled = true;
	}

	boolean isCanceled() {
		return mCanceled;
	}

	void run() {
		if(!mCanceled) {
			mRunnable.run();
		}
	}

	/**
	 * A notify that came before the wait ends it at once, so the loop rereads its head.
	 */
	synchronized void callWait(long millis) {
		if(!mNotified) {
			try {
				wait(millis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Cleared after every wait, so one notify ends only one wait.
		mNotified = false;
	}

	synchronized void callNotify() {
		mNotified = true;
		notify();
	}
}
