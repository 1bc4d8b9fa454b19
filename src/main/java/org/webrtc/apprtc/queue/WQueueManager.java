/*
 * Holds the UI, RTC and dispose queues and returns them as IWQueue; exit stops only the two loop
 * queues, never the UI queue.
 */
package org.webrtc.apprtc.queue;

import org.belroto.android.SLogger;

public class WQueueManager implements IWQueueManager
{
	private static final String TAG = WQueueManager.class.getName();

	private final WUIQueue mUIQueue;
	private final WLoopQueue mRTCQueue;
	private final WLoopQueue mDisposeQueue;

	public WQueueManager(WUIQueue uiQueue, WLoopQueue rtcQueue, WLoopQueue disposeQueue) {
		mUIQueue = uiQueue;
		mRTCQueue = rtcQueue;
		mDisposeQueue = disposeQueue;
	}

	@Override
	public IWQueue getUIQueue() {
		return mUIQueue;
	}

	@Override
	public IWQueue getRTCQueue() {
		return mRTCQueue;
	}

	@Override
	public IWQueue getDisposeQueue() {
		return mDisposeQueue;
	}

	/**
	 * The stop is queued like any action, so it may be called from an action of either queue.
	 */
	@Override
	public void exit(int delayMillis) {
		SLogger.v(TAG, "exit " + delayMillis);
		stopLater(mRTCQueue, delayMillis);
		stopLater(mDisposeQueue, delayMillis);
	}

	/**
	 * The stop is posted with the delay, so queue.stop() runs on that loop's own thread as an
	 * ordinary action.
	 */
	private static void stopLater(final WLoopQueue queue, int delayMillis) {
		queue.addAction(new Runnable() {
			@Override
			public void run() {
				queue.stop();
			}
		}, delayMillis);
	}
}
