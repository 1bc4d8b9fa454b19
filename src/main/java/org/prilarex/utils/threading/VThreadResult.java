/*
 * Hands one value between threads: getResult blocks until setResult stores it, unless a non-null
 * value is already there.
 */
package org.prilarex.utils.threading;

public class VThreadResult<T> extends VThreadSyncLock
{
	private T mResult;
	
	public synchronized void setResult(T result) {
		mResult = result;
		completeSync();
	}
	
	public synchronized T getResult() {
		if(mResult == null) {
			beginSync();
		}
		return mResult;
	}
}
