/*
 * Checks what the splash screen does with the account stored under the "account" preferences. With
 * none it opens DChooseWayActivity, and with a card the server does not know it opens it too,
 * shows a toast and removes the stored password. A registered user's start logs in, sends the
 * located place to the server, asks for the server time again and opens DMainActivity with three
 * tabs in a fixed order. mApp is set in startHost before each test so tests can read and write the
 * application's preferences and login data.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.security.CArgot;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.fragment.DFriendFragment;
import com.welreren.common.fragment.DListenFragment;
import com.welreren.common.fragment.DPublishFragment;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DSplashActivityTest {

	private DApplication mApp;

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		mApp = (DApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void withoutAStoredAccountTheSplashOpensTheChoice() throws Exception {
		AndroidHost.launch(DSplashActivity.class, null);
		assertTrue(AndroidHost.launchNext() instanceof DChooseWayActivity);
	}

	@Test
	public void aFailedAutoLoginDropsTheStoredPasswordSaysSoAndOpensTheChoice() throws Exception {
		// a card that the server does not know
		mApp.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("card", "70000001")
				.putString("password", "06" + new CArgot().getReport("moon42", 2)).apply();

		// The card and password written just above with apply() are already visible in memory when
		// the splash reads them.
		AndroidHost.launch(DSplashActivity.class, null);

		assertTrue(AndroidHost.launchNext() instanceof DChooseWayActivity);
		assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
		// Only the password key is checked as removed; the card is not asserted either way.
		assertNull(mApp.getSharedPreferences("account", Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void aLoginReportsItselfAndThePlaceAndTakesTheServerTime() throws Exception {
		// The location is set before the user starts, so the login has this province to report.
		AndroidHost.locate("浙江省", "杭州市", "西湖区", "文三路", "30.27", "120.15");
		AppUser user = AppUser.register("moon42", "小 月");
		StandInServer server = StandInServer.start();
		// Counts the time requests already received, so the later check shows that this start made
		// a new one.
		long timeRequests = server.received.stream().filter(r -> r.action.equals("time!getTime")).count();
		user.start();

		// Waits for the account's location to be stored; only the province is checked, with
		// contains.
		AndroidHost.idleUntil(() -> server.getAccount(user.card).location != null);
		assertTrue(server.getAccount(user.card).location.contains("浙江省"));
		// Matches a statistics request carrying operation "2", this user's card and the located
		// province.
		AndroidHost.idleUntil(() -> server.received.stream().anyMatch(r -> r.action.equals("statistics!addStatistics")
				&& "2".equals(r.get("operation")) && user.card.equals(r.get("card")) && "浙江省".equals(r.get("province"))));
		// Strictly more time requests than before start.
		assertTrue(server.received.stream().filter(r -> r.action.equals("time!getTime")).count() > timeRequests);
	}

	@Test
	public void aStoredAccountLogsInByItselfAndOpensTheMainScreenWithItsTabs() throws Exception {
		AppUser user = AppUser.register("moon42", "小 月");
		DMainActivity main = user.start();

		// The application's login data carries the card of the account that logged in.
		assertEquals(user.card, mApp.getLoginData().getCard());
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
		// Three tabs in this order; the other tests reach them by index, as DFriendFragmentTest
		// does with setCurrentItem(2).
		assertEquals(3, tabs.getCount());
		assertTrue(tabs.getItem(0) instanceof DListenFragment);
		assertTrue(tabs.getItem(1) instanceof DPublishFragment);
		assertTrue(tabs.getItem(2) instanceof DFriendFragment);
	}
}
