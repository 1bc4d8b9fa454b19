/*
 * Runs a video call in each direction with wang, who is connected as a ChatPeer. First the user
 * calls from wang's page and the peer answers. Then the peer calls and the user answers on the
 * ringing screen. connected waits for both the peer's media and the screen's timer. The first
 * call's entry on the call record page must show a connected video call.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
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
import org.robolectric.shadows.ShadowCamera;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DCallVideoActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		// Registers one front-facing camera at index 0 with Robolectric's ShadowCamera, so the
		// video screens have a front camera.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
	}

	@Test
	public void videoCallsEachWayConnectAndAreHungUp() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		ChatPeer friend = new ChatPeer(wang);
		page.findViewById(R.id.btn_call_video).performClick();
		DCallVideoActivity call = (DCallVideoActivity) AndroidHost.launchNext();
		DataSessionInfo invitation = friend.awaitCall(DataSessionInfo.Action.joined);
		// The room info in the invitation names its media type, which must be video for a call
		// started with this button.
		assertEquals("video", invitation.getRTCRoomInfo().getMediaType());
		friend.answer(invitation);
		connected(call, friend, user);
		call.findViewById(R.id.btn_called_hangup).performClick();
		friend.media.await("bye " + user.card);
		AndroidHost.idleUntil(call::isFinishing);
		assertEquals("视频 接通", DContactsCallRecordActivityTest.records(DContactsCallRecordActivityTest.open(page)).get(0));

		// The peer's call returns its room, which the later hangup needs.
		DataRtcRoomInfo room = friend.call(user.card, "video");
		DReceiveCallVideoActivity ringing = (DReceiveCallVideoActivity) AndroidHost.launchNext();
		ringing.findViewById(R.id.btn_calling_answer).performClick();
		connected(ringing, friend, user);
		// This time the peer hangs up, and the ringing screen must finish by itself.
		friend.hangup(user.card, room);
		AndroidHost.idleUntil(ringing::isFinishing);
		friend.close();
	}

	/** Both sides are connected: the friend's media and the screen's call timer. */
	private static void connected(ADCallSingleActivity call, ChatPeer friend, AppUser user) throws Exception {
		// The peer's media side is checked first, then the screen.
		friend.media.await("connected " + user.card);
		TextView status = call.findViewById(R.id.text_called_status);
		// Once the call connects, the status becomes a timer of two digits, a colon and two
		// digits, such as 00:01. Until then it holds other text.
		AndroidHost.idleUntil(() -> status.getText().toString().matches("\\d\\d:\\d\\d"));
	}
}
