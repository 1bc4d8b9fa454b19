package org.webrtc.apprtc.queue;

import org.prilarex.utils.threading.VRunLoop;

/**
 * A run loop of its own thread, started when created.
 */
public class WLoopQueue extends VRunLoop implements IWQueue
{
	public WLoopQueue() {
		// Started in the constructor, so callers never start it themselves.
		start();
	}
}
