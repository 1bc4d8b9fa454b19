/*
 * A one-shot gate: beginSync waits only if nothing has completed yet, and completeSync wakes any
 * waiters, so completing first makes a later beginSync return at once.
 */
package org.prilarex.utils.threading;

public class VThreadSyncLock
{
	private int mStatus;// 0未被使用，1等待中，2已完成

	public synchronized void completeSync() {
		int s = mStatus;
		mStatus = 2;
		if(s == 1) {
			notifyAll();
		}
	}

	public synchronized void beginSync() {
		if(mStatus == 0) {
			mStatus = 1;
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
