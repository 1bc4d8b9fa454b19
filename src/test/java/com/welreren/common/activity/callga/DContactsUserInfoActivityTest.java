/*
 * Tests the contact page's more menu in one sequence. First, a chat message from the contact and a
 * local voice call record are created. Then clearing messages, clearing call records, removing the
 * contact and blacklisting a second contact are each checked against the local tables and
 * StandInServer. The more helper opens the menu, taps a button and waits for the menu's views to
 * appear and then go away, so each step starts with the menu closed.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welreren.base.service.access.call.CDBCallSingleRecord;
import com.welreren.base.service.access.call.CallSingleRecordItem;
import com.welreren.base.service.access.chat.record.CDBChatMessageRecord;
import com.welreren.base.service.access.user.database.CDBFriendRecord;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DContactsUserInfoActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aContactsPageClearsItsHistoryRemovesItAndPutsAnotherOnTheBlacklist() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		ChatPeer peer = new ChatPeer(wang);
		peer.sendText(user.card, "在吗");
		// The test waits until one message is stored locally, so clearing has something to remove.
		AndroidHost.idleUntil(() -> new CDBChatMessageRecord(wang.card).getItemByTimeDisplay(0, 10).size() == 1);
		peer.close();
		// The call record is written straight into the local table; no call is placed.
		CallSingleRecordItem call = new CallSingleRecordItem();
		call.setPeerCard(wang.card);
		call.setMediaType("voice");
		new CDBCallSingleRecord().insertItem(call);

		more(page, R.id.btn_clear_message_record);
		AndroidHost.idleUntil(() -> new CDBChatMessageRecord(wang.card).getItemByTimeDisplay(0, 10).isEmpty());
		more(page, R.id.btn_clear_call_record);
		// Clearing call records is reported by a toast, and the table is checked only after it
		// appears.
		AndroidHost.idleUntil(() -> page.getString(R.string.callga_clear_succeed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, new CDBCallSingleRecord().query(wang.card).size());
		more(page, R.id.btn_remove_contacts);
		AndroidHost.idleUntil(page::isFinishing);
		// Removing the contact must drop it both from the server's friend map and from the local
		// friend table.
		assertFalse(StandInServer.start().getAccount(user.card).friends.containsKey(wang.card));
		assertFalse(new CDBFriendRecord().isFriend(wang.card));

		DContactsUserInfoActivity other = DAddContactsActivityTest.addContact(an.card);
		more(other, R.id.btn_add_black);
		AndroidHost.idleUntil(other::isFinishing);
		// The server's blacklist must hold exactly the one card.
		assertEquals(List.of(an.card), StandInServer.start().getAccount(user.card).blacks);
		assertTrue(new CDBFriendRecord().isBlack(an.card));
		// The removed contact and the blacklisted one are both absent, so the contacts list is
		// empty.
		assertEquals(List.of(), DContactsActivityTest.names(DContactsActivityTest.open(main)));
	}

	/** Opens the page's more menu and taps one of its buttons. */
	public static void more(DContactsUserInfoActivity page, int button) throws Exception {
		page.findViewById(R.id.btn_right).performClick();
		// findViewById returns null until the menu is shown, so the button is polled for instead
		// of clicked at once.
		AndroidHost.idleUntil(() -> page.findViewById(button) != null);
		page.findViewById(button).performClick();
		// Waiting for the button to vanish means the menu has closed before the caller's next
		// step.
		AndroidHost.idleUntil(() -> page.findViewById(button) == null);
	}
}
