/*
 * Puts wang and an on the user's blacklist through the more menu on each contact's page, then
 * opens the blacklist from the Me screen. Removal is checked in two steps: cancelling the confirm
 * dialog keeps both entries, and confirming removes the first row. The user's account on the
 * StandInServer must then hold only wang's card. cards reads the card column of the list through
 * its adapter.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMeActivity;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DBlackListActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aCardTakenOffTheBlacklistLeavesItThereAndOnTheServer() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		for (AppUser other : new AppUser[] { wang, an }) {
			DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(other.card);
			DContactsUserInfoActivityTest.more(page, R.id.btn_add_black);
			// Blacklisting finishes the contact page. Waiting for that means the first entry is
			// done before the second one starts.
			AndroidHost.idleUntil(page::isFinishing);
		}
		DMeActivity me = AndroidHost.launch(DMeActivity.class, null);
		me.findViewById(R.id.lay_blacklist).performClick();
		DBlackListActivity blacklist = (DBlackListActivity) AndroidHost.launchNext();
		ListView list = blacklist.findViewById(R.id.list_black_name);
		// The list shows an before wang, the reverse of the order in which they were blacklisted.
		assertEquals(List.of(an.card, wang.card), cards(list));

		list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemove).performClick();
		// The remove button opens a dialog. Once its cancel button can be found, the dialog is
		// showing.
		AndroidHost.idleUntil(() -> blacklist.findViewById(R.id.btn_cancel) != null);
		blacklist.findViewById(R.id.btn_cancel).performClick();
		AndroidHost.idleUntil(() -> blacklist.findViewById(R.id.btn_cancel) == null);
		// Cancelling leaves both entries in the list.
		assertEquals(2, cards(list).size());
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnRemove).performClick();
		AndroidHost.idleUntil(() -> blacklist.findViewById(R.id.btn_confirm) != null);
		blacklist.findViewById(R.id.btn_confirm).performClick();
		AndroidHost.idleUntil(() -> cards(list).size() == 1);
		assertEquals(List.of(wang.card), cards(list));
		// The server's account for the user is reached through StandInServer.start(), as in setup.
		// Its blacklist must hold only wang.
		assertEquals(List.of(wang.card), StandInServer.start().getAccount(user.card).blacks);
	}

	/**
	 * Returns one card per adapter position, in list order, each read from a newly built row's
	 * textCard view. An empty list gives an empty result.
	 */
	private static List<String> cards(ListView list) {
		List<String> cards = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			cards.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textCard)).getText().toString());
		}
		return cards;
	}
}
