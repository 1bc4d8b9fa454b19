package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DChooseWayActivity;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.application.DApplication;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DLoginActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theChoiceOpensLoginAndRegister() throws Exception {
		// The choice screen is launched with a null intent; each button must start its own screen.
		DChooseWayActivity choose = AndroidHost.launch(DChooseWayActivity.class, null);
		choose.findViewById(R.id.btnLogin).performClick();
		assertTrue(AndroidHost.launchNext() instanceof DLoginActivity);
		choose.findViewById(R.id.btnRegister).performClick();
		assertTrue(AndroidHost.launchNext() instanceof DRegisterActivity);
	}

	@Test
	public void loginTellsAnUnknownCardAndAWrongPasswordApartAndOpensTheMainScreen() throws Exception {
		AppUser user = AppUser.register("river9", "河");
		DLoginActivity login = AndroidHost.launch(DLoginActivity.class, null);

		// An empty card is refused with a toast that is checked at once, without a wait.
		logIn(login, "", "river9");
		assertEquals(login.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		// An unknown card gets its own toast, which the test waits for.
		logIn(login, "70000001", "river9");
		AndroidHost.idleUntil(() -> "该帐号不存在".equals(ShadowToast.getTextOfLatestToast()));
		logIn(login, user.card, "river8");
		AndroidHost.idleUntil(() -> "密码错误!请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		// The password was registered as river9; river8 was refused but River9 is accepted, so the
		// comparison ignores letter case.
		logIn(login, user.card, "River9");

		assertTrue(AndroidHost.launchNext() instanceof DMainActivity);
		// A successful login stores the card both in the application's login data and in the
		// account preferences.
		assertEquals(user.card, ((DApplication) RuntimeEnvironment.getApplication()).getLoginData().getCard());
		assertEquals(user.card, login.getSharedPreferences("account", Context.MODE_PRIVATE).getString("card", null));
		AppUser.awaitChat(user.card);
	}

	/**
	 * Fills both fields and clicks login without waiting, so callers idle for whichever outcome
	 * they expect.
	 */
	public static void logIn(Activity login, String card, String password) {
		((EditText) login.findViewById(R.id.edit_card)).setText(card);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}
}
