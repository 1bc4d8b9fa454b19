/*
 * Tests password recovery. The started account first sets a safe answer through the card access
 * facade. The find-password screen then rejects a wrong answer with the error toast and, for the
 * right answer, fills the password field with the account's password. Its right-hand button opens
 * the help screen.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.common.AppUser;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DFindPasswordActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theSafeAnswerBringsThePasswordBack() throws Exception {
		AppUser user = AppUser.register("cloud5", "云");
		user.start();
		// A one-element array lets the listener, which runs later, pass its result to the
		// condition that idleUntil polls.
		boolean[] set = new boolean[1];
		AppUser.facade().getCardAccess().safeSet("苹果树", new IAccessListener.Stub() {
			@Override
			public void onFinish(boolean succeed, ShareDataPack pack) {
				set[0] = succeed;
			}
		});
		// Only a successful save makes this condition true.
		AndroidHost.idleUntil(() -> set[0]);

		DFindPasswordActivity find = AndroidHost.launch(DFindPasswordActivity.class,
				new Intent().putExtra("card", user.card));

		((EditText) find.findViewById(R.id.edit_find_pwd_safe)).setText("梨树");
		// A wrong answer must produce the safe-answer error toast.
		find.findViewById(R.id.btn_find_password).performClick();
		AndroidHost.idleUntil(() -> find.getString(R.string.text_err_safe).equals(ShadowToast.getTextOfLatestToast()));
		((EditText) find.findViewById(R.id.edit_find_pwd_safe)).setText("苹果树");
		find.findViewById(R.id.btn_find_password).performClick();

		EditText shown = find.findViewById(R.id.edit_get_password);
		AndroidHost.idleUntil(() -> shown.getText().length() > 0);
		// The first argument of register is the password, so the recovered text equals it.
		assertEquals("cloud5", shown.getText().toString());
		find.findViewById(R.id.btn_right).performClick();
		// The right-hand button opens the help screen.
		assertTrue(AndroidHost.launchNext() instanceof DFindPasswordHelpActivity);
	}
}
