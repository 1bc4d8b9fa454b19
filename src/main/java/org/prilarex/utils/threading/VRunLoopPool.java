/*
 * Spreads Runnables over a fixed set of run loops. addAction picks the first loop that is not
 * running (starting it), else the first with no actions, else the one with the fewest. It records
 * the chosen index in the runnable so removeAction can reach that loop. main adds 100 sleeping
 * tasks to two loops; task 5 removes the later tasks and then stops the pool.
 */
package org.prilarex.utils.threading;

import java.util.ArrayList;

public class VRunLoopPool
{
	private int mCount;
	private VRunLoop[] mRunLoops;
	
	public static void main(String[] args) {
		VRunLoopPool pool = new VRunLoopPool(2);
		{
			final ArrayList<VRunLoopPoolRunnable> rrs = new ArrayList<>();
			for(int i = 0; i < 100; i++) {
				final int index = i;
				VRunLoopPoolRunnable runnable = new VRunLoopPoolRunnable() {
					@Override
					public void run() {
						try {
							System.out.println(index+" run on "+Thread.currentThread());
							if(index == 5) {
								for(int j = 5; j < rrs.size(); j++) {
									pool.removeAction(rrs.get(j));
								}
								Thread.sleep(1000);
								pool.stop();
							}else {
								Thread.sleep(1000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				};
				rrs.add(runnable);
				pool.addAction(runnable);
			}
		}
	}

	public VRunLoopPool(int count) {
		mCount = count;
		mRunLoops = new VRunLoop[count];
		for(int i = 0; i < count; i++) {
			mRunLoops[i] = new VRunLoop();
		}
	}
	
	public void addAction(VRunLoopPoolRunnable runnable) {
		// A delay of -1 means no delay and is routed to the one-argument VRunLoop.addAction.
		addAction(runnable, -1);
	}
	
	public void addAction(VRunLoopPoolRunnable runnable, long delayMillis) {
		int freeIndex = -1;
		int freeCount = -1;
		for(int i = 0; i < mCount; i++) {
			VRunLoop runLoop = mRunLoops[i];
			// A loop ended by stop is started again here.
			if(!runLoop.isRun()) {
				freeIndex = -1;
				runLoop.start();
				if(delayMillis < 0) {
					runLoop.addAction(runnable);
				}else {
					runLoop.addAction(runnable, delayMillis);
				}
				runnable.setRunLoopIndex(i);
				break;
			}else {
				int ac = runLoop.getActionCount();
				if(ac == 0) {
					freeIndex = -1;
					if(delayMillis < 0) {
						runLoop.addAction(runnable);
					}else {
						runLoop.addAction(runnable, delayMillis);
					}
					runnable.setRunLoopIndex(i);
					break;
				}else {
					// This keeps the earliest loop with the smallest count; with counts 3 and 1,
					// the second loop wins.
					if(freeCount == -1 || ac < freeCount) {
						freeIndex = i;
						freeCount = ac;
					}
				}
			}
		}
		if(freeIndex != -1) {
			if(delayMillis < 0) {
				mRunLoops[freeIndex].addAction(runnable);
			}else {
				mRunLoops[freeIndex].addAction(runnable, delayMillis);
			}
			runnable.setRunLoopIndex(freeIndex);
		}
	}
	
	public void removeAction(VRunLoopPoolRunnable runnable) {
		// This uses the index set by addAction, so the runnable must have been added through this
		// pool.
		mRunLoops[runnable.getRunLoopIndex()].removeAction(runnable);
	}
	
	public void stop() {
		for(int i = 0; i < mCount; i++) {
			mRunLoops[i].stop();
		}
	}
}
