/*
 * Opens the complaint screen from another user's post and submits it twice. Empty content must be
 * refused with an error toast. Written content must finish the screen and send the server a
 * complaint that names the post's author card and keyword.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DComplaintActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aComplaintAboutSomeonesPostReachesTheServer() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DListenKeywordActivity stream = DListenKeywordActivityTest.streamWith(wang, user, "二手", "便宜卖手机");
		DListenKeywordActivityTest.row(stream, "便宜卖手机").findViewById(R.id.btn_complaint).performClick();
		DComplaintActivity complaint = (DComplaintActivity) AndroidHost.launchNext();

		complaint.findViewById(R.id.btn_right_text).performClick();
		// No wait here: the empty-content check must show its toast within the click itself.
		assertEquals(complaint.getString(R.string.welreren_complaint_error), ShadowToast.getTextOfLatestToast());
		((EditText) complaint.findViewById(R.id.edit_complaint_content)).setText("这是骗局");
		complaint.findViewById(R.id.btn_right_text).performClick();
		AndroidHost.idleUntil(complaint::isFinishing);
		assertEquals(complaint.getString(R.string.welreren_complaint_submit_content), ShadowToast.getTextOfLatestToast());
		// The latest complaint is taken because the list can hold earlier ones; it must carry the
		// author's card, not the card of the user who complained.
		StandInServer.Request sent = StandInServer.start().complaints.get(StandInServer.start().complaints.size() - 1);
		assertEquals(wang.card, sent.get("complainedCard"));
		assertEquals("二手", sent.get("keyword"));
	}
}
