/*
 * Tests finding a card on DAddContactsActivity and turning it into a contact. Two accounts are
 * registered, and the app is started as one of them. The add screen is then launched and its
 * search field is filled in. Blank input, the user's own card and an unknown card each end in a
 * toast. Finding the other account opens its stranger page, whose add button leads to the
 * contact's page. The server then lists the friend on the user's account. addContact is static and
 * public, so it can be used to add a contact from other tests.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DAddContactsActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aCardFoundByItsNumberBecomesAContact() throws Exception {
		AppUser friend = AppUser.register("pine11", "松树");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DAddContactsActivity add = AndroidHost.launch(DAddContactsActivity.class, null);

		// A blank entry is refused at once with the input toast, before any lookup.
		find(add, " ");
		assertEquals(add.getString(R.string.callga_input_correct_info), ShadowToast.getTextOfLatestToast());
		find(add, user.card);
		assertEquals(add.getString(R.string.welreren_find_self_error), ShadowToast.getTextOfLatestToast());
		find(add, "70000001");
		// The unknown card's toast comes only after the server answers, so it is polled rather
		// than asserted at once.
		AndroidHost.idleUntil(() -> "帐号不存在".equals(ShadowToast.getTextOfLatestToast()));

		DContactsUserInfoActivity page = addContact(friend.card);
		assertEquals("松树", ((TextView) page.findViewById(R.id.text_display_name)).getText().toString());
		// The friendship must be recorded on the server's account, not only shown on the page.
		assertTrue(StandInServer.start().getAccount(user.card).friends.containsKey(friend.card));
	}

	/** Finds the card in DAddContactsActivity and adds it from the page that opens, which leads to the contact's page. */
	public static DContactsUserInfoActivity addContact(String card) throws Exception {
		DAddContactsActivity add = AndroidHost.launch(DAddContactsActivity.class, null);
		find(add, card);
		// A successful search opens the stranger page, which launchNext picks up as the next
		// started activity.
		DAddContactsUserInfoActivity stranger = (DAddContactsUserInfoActivity) AndroidHost.launchNext();
		assertEquals(card, ((TextView) stranger.findViewById(R.id.text_card)).getText().toString());
		// The add button's click leads to the contact page, which is taken as the next launched
		// activity.
		stranger.findViewById(R.id.btn_add_contacts).performClick();
		return (DContactsUserInfoActivity) AndroidHost.launchNext();
	}

	private static void find(DAddContactsActivity add, String card) {
		((EditText) add.findViewById(R.id.edit_card)).setText(card);
		add.findViewById(R.id.btn_find).performClick();
	}
}
