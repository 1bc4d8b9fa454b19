/*
 * Checks, under Robolectric, that activities built on ASUIActivity share one activity stack and
 * one set of global data. A value set in one activity is read in the next one. A change reaches
 * onUpdateGlobalData of both the activity and its attached fragment once the main looper runs.
 * finishAll and finishTo end the expected activities. setUp binds the manifest's services through
 * AndroidHost before each test.
 */
package org.belroto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.belroto.android.ui.ASFragment;
import org.belroto.android.ui.ASUIActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASBaseActivityTest {

	public static class FirstActivity extends ASUIActivity {
	}

	public static class SecondActivity extends ASUIActivity {
		String updatedKey;

		@Override
		public void onUpdateGlobalData(String key) {
			super.onUpdateGlobalData(key);
			// Records the key so the test can see that the activity itself was notified.
			updatedKey = key;
		}
	}

	public static class KeywordFragment extends ASFragment {
		String updatedKey;

		@Override
		public void onUpdateGlobalData(String key) {
			// Records the key without calling super, so the assertion shows the fragment was
			// reached on its own.
			updatedKey = key;
		}
	}

	@Before
	public void setUp() throws Exception {
		AndroidHost.bindManifestServices();
	}

	@Test
	public void activitiesShareTheirStackAndDataThroughTheSharedService() throws Exception {
		FirstActivity first = AndroidHost.launch(FirstActivity.class, null);
		first.setData("keyword", "咖啡");
		first.startActivity(new Intent(first, SecondActivity.class));
		// Launches SecondActivity with the very intent FirstActivity started, as Android would
		// deliver it.
		SecondActivity second = AndroidHost.launch(SecondActivity.class, shadowOf(first).getNextStartedActivity());

		// FirstActivity holds index 0, so the second one launched must be at 1.
		assertEquals(1, second.getActivityIndex());
		assertEquals(FirstActivity.class, second.getActivityClass(0));
		assertEquals("咖啡", second.getData("keyword"));

		KeywordFragment fragment = new KeywordFragment();
		second.getSupportFragmentManager().beginTransaction().add(fragment, "keyword").commit();
		second.getSupportFragmentManager().executePendingTransactions();
		second.setData("keyword", "茶");
		// The update notices are only checked after the main looper has run the work queued by
		// setData.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("keyword", second.updatedKey);
		assertEquals("keyword", fragment.updatedKey);
		// FirstActivity reads the value SecondActivity set, so both see one store, not separate
		// copies.
		assertEquals("茶", first.getData("keyword"));

		second.finishAll();
		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		// After finishAll the shared helper no longer lists FirstActivity.
		assertFalse(first.getHelper().hasActivity(FirstActivity.class));
	}

	@Test
	public void finishToKeepsTheTargetAndFinishesWhatCameAfterIt() throws Exception {
		FirstActivity first = AndroidHost.launch(FirstActivity.class, null);
		// Launched with a null intent; stack order here is simply launch order.
		SecondActivity second = AndroidHost.launch(SecondActivity.class, null);
		SecondActivity third = AndroidHost.launch(SecondActivity.class, null);

		third.finishTo(FirstActivity.class);
		assertFalse(first.isFinishing());
		assertTrue(second.isFinishing());
		assertTrue(third.isFinishing());
		// The target of finishTo keeps its place at the bottom of the stack.
		assertEquals(0, first.getActivityIndex());
	}
}
