/*
 * Adds nothing to VThreadSyncLock; it only gives it a queue-package name.
 */
package org.webrtc.apprtc.queue;

import org.prilarex.utils.threading.VThreadSyncLock;

public class WQueueSyncLock extends VThreadSyncLock
{
}
