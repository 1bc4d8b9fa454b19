/*
 * Tests VRunLoop and VRunLoopPool with actions that append their name to a shared list. Delayed
 * actions must run in due-time order, and a removed action must never run. Stopping a loop drops
 * the action it waits on, and a restarted loop runs a new action only once. A pool of two loops
 * must run two blocking actions on two distinct threads.
 */
package org.prilarex.utils.threading;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class VRunLoopTest {

	private static Runnable record(final List<String> done, final String name, final CountDownLatch latch) {
		return new Runnable() {
			@Override
			public void run() {
				done.add(name);
				latch.countDown();
			}
		};
	}

	@Test
	public void runsActionsInDueTimeOrderAndSkipsARemovedOne() throws Exception {
		List<String> done = Collections.synchronizedList(new ArrayList<String>());
		// Counts only the three actions that should run; the cancelled one is not expected.
		CountDownLatch latch = new CountDownLatch(3);
		VRunLoop loop = new VRunLoop();
		loop.start();
		Runnable cancelled = record(done, "cancelled", latch);
		loop.addAction(record(done, "late", latch), 300);
		loop.addAction(cancelled, 150);
		loop.addAction(record(done, "soon", latch), 100);
		loop.addAction(record(done, "now", latch));
		// Removed well before its 150 ms delay ends.
		loop.removeAction(cancelled);

		latch.await(5, TimeUnit.SECONDS);
		// Gives a wrongly kept action time to show up in the list before it is checked.
		Thread.sleep(100);
		assertEquals(Arrays.asList("now", "soon", "late"), done);
		loop.stop();
	}

	@Test
	public void stopDropsTheActionTheLoopWaitsForAndARestartRunsTheNextOnce() throws Exception {
		List<String> done = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch latch = new CountDownLatch(1);
		VRunLoop loop = new VRunLoop();
		loop.start();
		// Its latch is never awaited; the action is due at 200 ms but the loop is stopped at 50
		// ms.
		loop.addAction(record(done, "dropped", new CountDownLatch(1)), 200);
		Thread.sleep(50);
		loop.stop();
		loop.start();
		loop.addAction(record(done, "after", latch), 400);

		latch.await(5, TimeUnit.SECONDS);
		// Extra wait so that a late run of the dropped action, or a second run of this one, would
		// be caught.
		Thread.sleep(200);
		assertEquals(Arrays.asList("after"), done);
		loop.stop();
	}

	@Test
	public void poolRunsAnActionOnAnotherLoopWhileOneIsBusy() throws Exception {
		final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch started = new CountDownLatch(2);
		final CountDownLatch release = new CountDownLatch(1);
		VRunLoopPool pool = new VRunLoopPool(2);
		for (int i = 0; i < 2; i++) {
			pool.addAction(new VRunLoopPoolRunnable() {
				@Override
				public void run() {
					threads.add(Thread.currentThread().getName());
					started.countDown();
					try {
						// Each action blocks until release, so both can only have started if the
						// pool put them on different loops at the same time.
						release.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
		}
		started.await(5, TimeUnit.SECONDS);
		release.countDown();
		assertEquals(2, threads.size());
		// Two distinct thread names prove the actions did not share one loop.
		assertEquals(2, threads.stream().distinct().count());
		pool.stop();
	}
}
