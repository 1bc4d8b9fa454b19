/*
 * Checks how incoming voice calls are handled. Calls come from ChatPeer objects that act as the
 * other phones. A blacklisted caller's call is hung up by the app with the reason "stranger" and
 * no screen opens. A friend's first call rings and is rejected. The friend's second call is
 * answered, and stays up until the friend hangs up. Each peer is closed once its part of the test
 * is done.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welreren.base.logic.access.http.call.xmldata.DataRtcRoomInfo;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DReceiveCallVoiceActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aFriendsCallIsRejectedThenAnsweredAndABlacklistedCallerIsIgnored() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser li = AppUser.register("li3333", "李雷");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DAddContactsActivityTest.addContact(wang.card);
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(li.card);
		// li is added as a contact and then moved to the blacklist from his info page's more menu;
		// wang stays a plain contact.
		DContactsUserInfoActivityTest.more(page, R.id.btn_add_black);
		AndroidHost.idleUntil(page::isFinishing);

		ChatPeer stranger = new ChatPeer(li);
		stranger.call(user.card, "voice");
		// The app ends the blacklisted call by itself, and the hangup it sends carries the
		// stranger reason.
		assertEquals(DataSessionInfo.SessionReason.stranger, stranger.awaitCall(DataSessionInfo.Action.hangup).getSessionReason());
		// No activity was started, so the phone never showed a ringing screen for the blacklisted
		// caller.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		stranger.close();

		ChatPeer friend = new ChatPeer(wang);
		friend.call(user.card, "voice");
		DReceiveCallVoiceActivity ringing = (DReceiveCallVoiceActivity) AndroidHost.launchNext();
		assertEquals("邀请你进行语音通话", ((TextView) ringing.findViewById(R.id.text_call_status)).getText().toString());
		ringing.findViewById(R.id.btn_hangup).performClick();
		friend.awaitCall(DataSessionInfo.Action.hangup);
		AndroidHost.idleUntil(ringing::isFinishing);
		// The media session of the rejected call is disposed before the same peer calls again.
		friend.media.session.dispose();

		DataRtcRoomInfo room = friend.call(user.card, "voice");
		DReceiveCallVoiceActivity call = (DReceiveCallVoiceActivity) AndroidHost.launchNext();
		call.findViewById(R.id.btn_answer).performClick();
		// Answering makes the peer's media connect; the peer waits until it reports being
		// connected to the user's card.
		friend.media.await("connected " + user.card);
		TextView status = call.findViewById(R.id.text_call_status);
		// Once the call is live, the status changes from the invitation text to a mm:ss timer.
		AndroidHost.idleUntil(() -> status.getText().toString().matches("\\d\\d:\\d\\d"));
		// The friend hangs up using the room its call returned, and the answer screen then
		// finishes.
		friend.hangup(user.card, room);
		AndroidHost.idleUntil(call::isFinishing);
		friend.close();
	}
}
