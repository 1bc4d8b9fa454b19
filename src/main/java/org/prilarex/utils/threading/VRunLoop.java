/*
 * Runs queued Runnables one at a time on a background thread, in order of their due time.
 * addAction inserts each action into a time-sorted queue and wakes the thread. The thread takes
 * the head, waits on that action until it is due, then runs it outside the queue lock. stop
 * cancels and releases every queued action and empties the queue, which ends the thread; a later
 * start begins a new thread.
 */
package org.prilarex.utils.threading;

import java.util.Iterator;
import java.util.LinkedList;

import org.prilarex.utils.VTimeUtil;

public class VRunLoop
{
	private boolean mRun;
	private final LinkedList<VRunLoopAction> mQueue = new LinkedList<>();
	private boolean mInAction;
	// The thread of the current run; a thread left from an earlier run ends when it sees another.
	private volatile VRunLoopThread mThread;
	
	public synchronized boolean isRun() {
		return mRun;
	}
	
	public synchronized int getActionCount() {
		synchronized(mQueue) {
			// The count includes the action now running, so a loop busy with one task reports 1
			// even when its queue is empty.
			return mQueue.size() + (mInAction ? 1 : 0);
		}
	}

	public synchronized void start() {
		if(!mRun) {
			mRun = true;
			mThread = new VRunLoopThread();
			mThread.start();
		}
	}

	public synchronized void stop() {
		synchronized(mQueue) {
			if(mRun) {
				mRun = false;
				for(VRunLoopAction action : mQueue) {
					action.cancel();
					action.callNotify();
				}
				mQueue.clear();
				mQueue.notify();
			}
		}
	}

	public void removeAction(Runnable runnable) {
		synchronized(mQueue) {
			if(mRun) {
				Iterator<VRunLoopAction> iterator = mQueue.iterator();
				while(iterator.hasNext()) {
					VRunLoopAction action = iterator.next();
					if(action.getRunnable().equals(runnable)) {
						iterator.remove();
						action.cancel();
						action.callNotify();
					}
				}
			}
		}
	}
	
	public void addAction(Runnable runnable) {
		addAction(runnable, 0);
	}
	
	public void addAction(Runnable runnable, long delayMillis) {
		synchronized(mQueue) {
			if(mRun) {
				if(delayMillis < 0) {
					delayMillis = 0;
				}
				VRunLoopAction action = new VRunLoopAction(runnable, delayMillis);
				// This finds the first action due strictly later, so actions with equal times keep
				// their insertion order; that action is notified so a thread waiting on it as the
				// head wakes and takes the earlier one.
				int i = 0;
				for(VRunLoopAction a : mQueue) {
					if(action.getWhen() < a.getWhen()) {
						a.callNotify();
						break;
					}
					i++;
				}
				mQueue.add(i, action);
				mQueue.notify();
			}
		}
	}

	private void runAction(VRunLoopAction action) {
		synchronized(mQueue) {
			// This removes this action rather than the head, since another action may have been
			// inserted in front meanwhile.
			mQueue.removeFirstOccurrence(action);
		}
		mInAction = true;
		action.run();
		mInAction = false;
	}

	private class VRunLoopThread extends Thread
	{
		@Override
		public void run() {
			while(mRun && mThread == this) {
				VRunLoopAction action;
				synchronized(mQueue) {
					if(mQueue.size() == 0) {
						try {
							mQueue.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// A stop, or a new run, that happens during the wait ends this thread.
					if(mThread != this) {
						return;
					}
					if(mQueue.size() > 0) {
						action = mQueue.getFirst();
					}else {
						return;
					}
				}
				if(action.getWhen() > VTimeUtil.getTimeMillis()) {
					long s = action.getWhen() - VTimeUtil.getTimeMillis();
					if(s > 0) {
						action.callWait(s);
					}else {
						runAction(action);
						continue;
					}
					// After waking, the head may have been canceled or displaced, so it runs only
					// if it is still live and due; otherwise the loop re-reads the queue.
					if(!action.isCanceled()) {
						if(action.getWhen() <= VTimeUtil.getTimeMillis()) {
							runAction(action);
						}
					}
				}else {
					runAction(action);
				}
			}
		}
	}
}
