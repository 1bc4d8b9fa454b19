/*
 * Checks the me screen. It must count the keywords followed through the access service and show
 * the nickname. Changing the password from it must reject a wrong old password and a mismatched
 * confirmation, after which only the new password logs in.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.welreren.IWelrerenAccess;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DLoginActivity;
import com.welreren.common.activity.callga.DLoginActivityTest;
import com.welreren.common.activity.callga.DModifyPasswordActivity;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DMeActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theMePageCountsTheFollowedKeywordsAndPostsOnTheServer() throws Exception {
		DMainActivity main = AppUser.register("leaf33", "叶子").start();
		IWelrerenAccess welreren = AppUser.facade().getWelrerenAccess();
		// A one-element array lets the anonymous listener count finished calls, whether or not
		// they succeeded; both follows are awaited before the me screen opens, so its count can
		// reach 2.
		int[] followed = new int[1];
		IAccessListener listener = new IAccessListener.Stub() {
			@Override
			public void onFinish(boolean succeed, ShareDataPack pack) {
				followed[0]++;
			}
		};
		welreren.addListenKeyword("咖啡", listener);
		welreren.addListenKeyword("单车", listener);
		AndroidHost.idleUntil(() -> followed[0] == 2);

		main.findViewById(R.id.img_me).performClick();
		DMeActivity me = (DMeActivity) AndroidHost.launchNext();

		TextView keywords = me.findViewById(R.id.text_listen_number);
		AndroidHost.idleUntil(() -> "2".equals(keywords.getText().toString()));
		// Only follows were added, no posts, so the post count is 0.
		assertEquals("0", ((TextView) me.findViewById(R.id.text_welreren_number)).getText().toString());
		assertEquals("叶子", ((TextView) me.findViewById(R.id.text_nickname)).getText().toString());
	}

	@Test
	public void aNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DMeActivity me = AndroidHost.launch(DMeActivity.class, null);
		me.findViewById(R.id.lay_modify_password).performClick();
		DModifyPasswordActivity modify = (DModifyPasswordActivity) AndroidHost.launchNext();

		// First a wrong old password, then the right one with different new and confirm passwords,
		// then a valid change; each failure is checked by its toast, and only the third attempt
		// finishes the screen.
		change(modify, "leaf34", "tree44", "tree44");
		assertEquals(modify.getString(R.string.welreren_message_password_error), ShadowToast.getTextOfLatestToast());
		change(modify, "leaf33", "tree44", "tree45");
		assertEquals(modify.getString(R.string.welreren_message_password_inconsistent), ShadowToast.getTextOfLatestToast());
		change(modify, "leaf33", "tree44", "tree44");
		AndroidHost.idleUntil(modify::isFinishing);

		DLoginActivity login = AndroidHost.launch(DLoginActivity.class, null);
		DLoginActivityTest.logIn(login, user.card, "leaf33");
		// The old password must now be refused; the toast is polled because the login answer comes
		// back asynchronously. The new password must then open the main activity.
		AndroidHost.idleUntil(() -> "密码错误!请重新输入".equals(ShadowToast.getTextOfLatestToast()));
		DLoginActivityTest.logIn(login, user.card, "tree44");
		assertTrue(AndroidHost.launchNext() instanceof DMainActivity);
		AppUser.awaitChat(user.card);
	}

	/**
	 * Fills the old, new and confirm fields and presses confirm; the checks run on that click.
	 */
	private static void change(DModifyPasswordActivity modify, String old, String password, String confirm) {
		((EditText) modify.findViewById(R.id.edit_old_password)).setText(old);
		((EditText) modify.findViewById(R.id.edit_new_password)).setText(password);
		((EditText) modify.findViewById(R.id.edit_password_confirm)).setText(confirm);
		modify.findViewById(R.id.btn_confirm).performClick();
	}
}
