/*
 * Checks a one-to-one voice call started from a friend's page. When no peer is online, the app
 * shows a toast instead of calling. Once wang is connected as a ChatPeer, the call rings, is
 * answered and starts its timer, and the speakerphone is switched on and off. After hangup, the
 * peer sees both the hangup action and a media bye, and the call record lists a connected voice
 * call.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DCallVoiceActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aVoiceCallConnectsWithTheFriendAndIsHungUp() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		page.findViewById(R.id.btn_call_voice).performClick();
		// This first click happens before the ChatPeer exists, so the friend is offline and the
		// latest toast says so.
		AndroidHost.idleUntil(() -> "对方不在线".equals(ShadowToast.getTextOfLatestToast()));

		ChatPeer friend = new ChatPeer(wang);
		page.findViewById(R.id.btn_call_voice).performClick();
		DCallVoiceActivity call = (DCallVoiceActivity) AndroidHost.launchNext();
		TextView status = call.findViewById(R.id.text_call_status);
		// Before the answer, the status shows the calling text. Afterwards it becomes a timer such
		// as 00:05.
		assertEquals("正在呼叫…", status.getText().toString());
		friend.answer(friend.awaitCall(DataSessionInfo.Action.joined));
		friend.media.await("connected " + user.card);
		AndroidHost.idleUntil(() -> status.getText().toString().matches("\\d\\d:\\d\\d"));

		// The speakerphone state is read back from the system audio service, so each click must
		// flip it.
		AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
		call.findViewById(R.id.btn_speakerphone).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		call.findViewById(R.id.btn_speakerphone).performClick();
		assertFalse(audio.isSpeakerphoneOn());

		call.findViewById(R.id.btn_hangup).performClick();
		// The hangup reaches the peer twice: as a hangup session action and as a bye on its media.
		friend.awaitCall(DataSessionInfo.Action.hangup);
		friend.media.await("bye " + user.card);
		AndroidHost.idleUntil(call::isFinishing);
		friend.close();
		// The newest record comes first and shows a connected voice call.
		assertEquals("音频 接通", DContactsCallRecordActivityTest.records(DContactsCallRecordActivityTest.open(page)).get(0));
	}
}
