package org.prilarex.utils.threading;

/**
 * Runnable that remembers which loop of a VRunLoopPool it was given to, so the pool can remove it.
 */
public abstract class VRunLoopPoolRunnable implements Runnable
{
	/**
	 * Stays 0 until setRunLoopIndex is called.
	 */
	private int mRunLoopIndex;

	public void setRunLoopIndex(int index) {
		mRunLoopIndex = index;
	}

	public int getRunLoopIndex() {
		return mRunLoopIndex;
	}
}
