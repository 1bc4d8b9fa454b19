/*
 * Tests that a second login to the same account forces the app out. Once the main screen's
 * connStep reaches 3, an independent Smack connection logs in with the same card and password. The
 * exit screen must then appear, and its button must lead to the choice screen with the stored
 * password removed.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DChooseWayActivity;
import com.welreren.common.activity.welreren.DMainActivity;

import org.belroto.android.AndroidHost;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DExitActivityTest {

	@Test
	public void theSameAccountLoggingInElsewhereForcesTheAppOut() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		AppUser user = AppUser.register("wind88", "风");
		DMainActivity main = user.start();
		// The test waits for connStep to equal 3 before logging in elsewhere.
		AndroidHost.idleUntil(() -> Integer.valueOf(3).equals(main.getData("connStep")));

		XMPPConnection elsewhere = new XMPPConnection(StandInServer.xmppConfiguration());
		elsewhere.connect();
		// The second login uses the same card and password as the running app.
		elsewhere.login(user.card, user.password, "Welreren");
		try {
			DExitActivity exit = (DExitActivity) AndroidHost.launchNext();
			exit.findViewById(R.id.exit_app_btn).performClick();

			assertTrue(AndroidHost.launchNext() instanceof DChooseWayActivity);
			assertNull(exit.getSharedPreferences("account", Context.MODE_PRIVATE).getString("password", null));
		} finally {
			elsewhere.disconnect();
		}
	}
}
