/*
 * Tests the contacts screen. Three registered accounts are added as contacts of a fourth, started
 * account. The list must then show them in pinyin order, and a search by pinyin, by card or by one
 * Chinese character must narrow it to the one matching entry. The static helpers open and names
 * are reused by other tests: open reaches the screen through the main screen's friend tab, and
 * names reads what the list shows.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.fragment.DFriendFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DContactsActivityTest {

	/**
	 * Runs before each test so StandInServer is up and the manifest's services are bound before
	 * any account is registered or any screen is launched.
	 */
	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theContactsStandInPinyinOrderAndAreFoundByNameOrCard() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser chen = AppUser.register("chen33", "陈晨");
		AppUser user = AppUser.register("leaf33", "叶子");
		// The user is started here so that addContact runs while logged in; open below calls start
		// again to get the main screen it needs.
		user.start();
		for (AppUser friend : new AppUser[] { wang, an, chen }) {
			DAddContactsActivityTest.addContact(friend.card);
		}

		DContactsActivity contacts = open(user.start());
		// The contacts were added as wang, an, chen, but the expected order is an, chen, wang, the
		// pinyin order of the names, so the list is sorted rather than kept in insertion order.
		assertEquals(List.of("安琪", "陈晨", "王芳"), names(contacts));
		EditText search = contacts.findViewById(R.id.edit_search_contacts);
		search.setText("chen");
		// The filtered list is polled with idleUntil instead of being asserted right after
		// setText.
		AndroidHost.idleUntil(() -> names(contacts).equals(List.of("陈晨")));
		// Searching by the contact's full card matches as well as searching by name.
		search.setText(wang.card);
		AndroidHost.idleUntil(() -> names(contacts).equals(List.of("王芳")));
		// A single character of the Chinese name is enough to match.
		search.setText("芳");
		AndroidHost.idleUntil(() -> names(contacts).equals(List.of("王芳")));
	}

	/** Opens the contacts from the head of the main screen's friend tab. */
	public static DContactsActivity open(DMainActivity main) throws Exception {
		// Index 2 ties this helper to the friend tab's row layout: the click on row 2 must start
		// DContactsActivity, or the cast below fails.
		ListView list = DFriendFragmentTest.friendTab(main);
		list.getAdapter().getView(2, null, list).performClick();
		return (DContactsActivity) AndroidHost.launchNext();
	}

	/**
	 * Each row is built fresh from the adapter rather than read from the laid-out children, so
	 * every entry is returned even off screen; an empty adapter gives an empty list.
	 */
	public static List<String> names(DContactsActivity contacts) {
		ListView list = contacts.findViewById(R.id.list_contacts);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_display_name)).getText().toString());
		}
		return names;
	}
}
