package org.webrtc.apprtc.queue;

public interface IWQueueManager
{
	/**
	 * The main-thread queue; exit leaves it running.
	 */
	IWQueue getUIQueue();

	IWQueue getRTCQueue();

	IWQueue getDisposeQueue();

	/**
	 * Stops the loop queues after the delay; actions already queued ahead of that still run.
	 */
	void exit(int delayMillis);
}
