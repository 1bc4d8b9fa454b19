/*
 * Takes a Runnable to be run later by the queue.
 */
package org.webrtc.apprtc.queue;

public interface IWQueue
{
	void addAction(Runnable action);
}
