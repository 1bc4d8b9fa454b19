/*
 * Publishes a share with two photos into a zone that has no shares yet, through the zone page's
 * publish screen, then checks the page's list and the share the server keeps.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DPublishWelrerenActivityTest;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DWifiShareActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		DWifiHomeActivityTest.onWifi();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aShareWithTwoPhotosIsPublishedIntoTheZone() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		DWifiRingPagerActivity page = DWifiRingPagerActivityTest.open(user.start(), "a0:b1:c2:d3:e4:21", "公园");
		// A new zone has no shares, and open returned as soon as the empty prompt showed.
		assertEquals(List.of(), DWifiRingPagerActivityTest.contents(page));
		page.findViewById(R.id.btn_right).performClick();
		// Idling after the right button lets the publish button appear before it is clicked.
		ShadowLooper.idleMainLooper();
		page.findViewById(R.id.btn_publish_wifi).performClick();
		DWifiShareActivity share = (DWifiShareActivity) AndroidHost.launchNext();
		// With nothing typed or picked, the send button starts disabled.
		assertFalse(share.findViewById(R.id.btn_right_text).isEnabled());

		// The pictures are picked through the publish test's helper, and the server later holds
		// two photos for this share.
		DPublishWelrerenActivityTest.pickPictures(share, 3, 2);
		((EditText) share.findViewById(R.id.edit_idea)).setText("樱花开了");
		share.findViewById(R.id.btn_right_text).performClick();
		AndroidHost.idleUntil(share::isFinishing);
		AndroidHost.idleUntil(() -> DWifiRingPagerActivityTest.contents(page).equals(List.of("樱花开了")));
		// The zone is keyed by the BSSID without colons, and this share is its first.
		StandInServer.Share kept = StandInServer.start().zone("a0b1c2d3e421").shares.get(0);
		assertEquals("樱花开了", kept.text);
		assertEquals(2, kept.photos.size());
	}
}
