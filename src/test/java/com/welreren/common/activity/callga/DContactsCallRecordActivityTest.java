/*
 * Tests the call record screen for one contact. The first call is an incoming voice call that the
 * caller hangs up while it rings. The second is an outgoing voice call that the user hangs up
 * after the peer has joined. Both must be listed as unconnected audio calls, and the clear button
 * must empty the list both on screen and after reopening it. The helpers open and records drive
 * the screen from a contact's page and reduce each row to its media label plus a connected flag.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DContactsCallRecordActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aMissedAndACancelledCallAreListedAndCleared() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		// addContact returns the new contact's page; it stays open and is reused both to place the
		// outgoing call and to open the records.
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		ChatPeer friend = new ChatPeer(wang);
		// The peer calls the user by voice, and the ringing screen is the next activity started.
		DataRtcRoomInfo room = friend.call(user.card, "voice");
		DReceiveCallVoiceActivity ringing = (DReceiveCallVoiceActivity) AndroidHost.launchNext();
		friend.hangup(user.card, room);
		// When the caller hangs up before anyone answers, the ringing screen must close.
		AndroidHost.idleUntil(ringing::isFinishing);

		page.findViewById(R.id.btn_call_voice).performClick();
		DCallVoiceActivity calling = (DCallVoiceActivity) AndroidHost.launchNext();
		// The test waits until the peer sees the call joined before hanging up, so the second
		// record comes from a call that reached the peer.
		friend.awaitCall(DataSessionInfo.Action.joined);
		calling.findViewById(R.id.btn_hangup).performClick();
		friend.awaitCall(DataSessionInfo.Action.hangup);
		AndroidHost.idleUntil(calling::isFinishing);
		friend.close();

		DContactsCallRecordActivity list = open(page);
		// The unanswered incoming call and the outgoing call hung up just after the peer joined
		// both read as not connected.
		assertEquals(List.of("音频 未接通", "音频 未接通"), records(list));
		list.findViewById(R.id.btn_right).performClick();
		// Clearing is confirmed by a toast, and the list is read only after that toast appears.
		AndroidHost.idleUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(), records(list));
		// Reopening the screen shows the clear reached stored records, not only the adapter on
		// screen.
		assertEquals(List.of(), records(open(page)));
	}

	/** Opens the contact's call records from the contact's page. */
	static DContactsCallRecordActivity open(DContactsUserInfoActivity page) throws Exception {
		page.findViewById(R.id.btn_call_record).performClick();
		return (DContactsCallRecordActivity) AndroidHost.launchNext();
	}

	/** For each call record listed, its media and whether it connected. */
	static List<String> records(DContactsCallRecordActivity screen) {
		ListView list = screen.findViewById(R.id.list_call_record);
		List<String> records = new ArrayList<String>();
		// Rows are built fresh from the adapter, so every record is read even if the list is not
		// laid out.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Any duration other than the not-connected label collapses to the connected label, so
			// tests don't depend on call length. For example, media text 音频 with duration 00:12
			// becomes "音频 接通".
			String duration = ((TextView) row.findViewById(R.id.text_call_record_duration_first)).getText().toString();
			records.add(((TextView) row.findViewById(R.id.text_call_record_media_type)).getText() + " "
					+ (duration.equals("未接通") ? duration : "接通"));
		}
		return records;
	}
}
