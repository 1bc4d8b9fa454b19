/*
 * Tests the user's own info screen, which logIn opens before each test after registering and
 * starting sun123. Setting the safe answer stores on StandInServer the value CArgot.getReport
 * gives for the answer and 3, and changing it later first asks for the password. Nickname, sex and
 * signature edits refuse bad input, and the changes show both on a fresh info screen and on the
 * server. A picture chosen from the album is clipped and uploaded as a .jpg head. Logging out
 * clears the stored passwords but keeps the card.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.security.CArgot;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DChooseWayActivity;
import com.welreren.common.activity.welreren.DClipPictureActivity;
import com.welreren.common.application.DApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DMeInfoActivityTest {

	/**
	 * These fields are set in logIn before each test, and mInfo is the screen the tests click
	 * through.
	 */
	private AppUser mUser;
	private DMeInfoActivity mInfo;

	@Before
	public void logIn() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		mUser = AppUser.register("sun123", "太阳");
		mUser.start();
		// The screen is launched with a null intent.
		mInfo = AndroidHost.launch(DMeInfoActivity.class, null);
	}

	@Test
	public void anUnsafeAccountSetsItsSafeAnswer() throws Exception {
		safeAnswer("小学老师");

		// The server keeps CArgot's report of the answer with 3, not the answer itself, so the
		// expected value is computed the same way.
		assertEquals(new CArgot().getReport("小学老师", 3), StandInServer.start().getAccount(mUser.card).isafe);
		mInfo.findViewById(R.id.lay_account_security).performClick();
		// Once an answer is set, the security entry opens DSafeActivity.
		assertTrue(AndroidHost.launchNext() instanceof DSafeActivity);
	}

	@Test
	public void theSafeAnswerChangesBehindThePassword() throws Exception {
		safeAnswer("小学老师");
		mInfo.findViewById(R.id.lay_account_security).performClick();
		// btn_set_new_safe on the security screen starts the password check before a new answer
		// can be entered.
		AndroidHost.launchNext().findViewById(R.id.btn_set_new_safe).performClick();
		DModifySafeActivity check = (DModifySafeActivity) AndroidHost.launchNext();
		((EditText) check.findViewById(R.id.edit_password)).setText("sun124");
		check.findViewById(R.id.btn_next).performClick();
		// sun124 differs from the registered password sun123, and the inconsistency toast is
		// shown.
		assertEquals(check.getString(R.string.callga_input_password_inconformity), ShadowToast.getTextOfLatestToast());
		((EditText) check.findViewById(R.id.edit_password)).setText("SUN123");
		// SUN123 passes, so the password check ignores letter case.
		check.findViewById(R.id.btn_next).performClick();
		DSetNewSafeActivity set = (DSetNewSafeActivity) AndroidHost.launchNext();
		((EditText) set.findViewById(R.id.edit_safe)).setText("第一只猫");
		set.findViewById(R.id.btn_save).performClick();

		AndroidHost.idleUntil(set::isFinishing);
		// The new answer replaces the old one on the server, stored the same way through CArgot.
		assertEquals(new CArgot().getReport("第一只猫", 3), StandInServer.start().getAccount(mUser.card).isafe);
	}

	@Test
	public void nicknameSexAndSignatureAreEditedAndShown() throws Exception {
		mInfo.findViewById(R.id.lay_name).performClick();
		DModifyNicknameActivity nickname = (DModifyNicknameActivity) AndroidHost.launchNext();
		assertEquals("太阳", ((EditText) nickname.findViewById(R.id.edit_nickname)).getText().toString());
		((EditText) nickname.findViewById(R.id.edit_nickname)).setText(" ");
		// A nickname of only a space is treated as empty and refused with a toast.
		nickname.findViewById(R.id.btn_save).performClick();
		assertEquals(nickname.getString(R.string.callga_input_nickName), ShadowToast.getTextOfLatestToast());
		((EditText) nickname.findViewById(R.id.edit_nickname)).setText("月亮");
		nickname.findViewById(R.id.btn_save).performClick();
		AndroidHost.idleUntil(nickname::isFinishing);

		mInfo.findViewById(R.id.lay_sex).performClick();
		DModifySexActivity sex = (DModifySexActivity) AndroidHost.launchNext();
		// The woman option is later shown as 女 on the info screen.
		sex.findViewById(R.id.lay_woman).performClick();
		sex.findViewById(R.id.btn_save).performClick();
		AndroidHost.idleUntil(sex::isFinishing);

		mInfo.findViewById(R.id.lay_signature).performClick();
		DModifySignatureActivity signature = (DModifySignatureActivity) AndroidHost.launchNext();
		((EditText) signature.findViewById(R.id.edit_signature)).setText("晚上才出来");
		signature.findViewById(R.id.btn_publish).performClick();
		AndroidHost.idleUntil(signature::isFinishing);

		// A fresh info screen is launched, so the values come from what was saved, not from the
		// screens edited above.
		DMeInfoActivity shown = AndroidHost.launch(DMeInfoActivity.class, null);
		assertEquals("月亮", ((TextView) shown.findViewById(R.id.text_name)).getText().toString());
		assertEquals("女", ((TextView) shown.findViewById(R.id.text_sex)).getText().toString());
		assertEquals("晚上才出来", ((TextView) shown.findViewById(R.id.text_signature)).getText().toString());
		StandInServer.Account account = StandInServer.start().getAccount(mUser.card);
		// The server's account holds the same three values.
		assertEquals("月亮 女 晚上才出来", account.nick + " " + account.sex + " " + account.signature);
	}

	@Test
	public void aPictureFromTheAlbumIsClippedAndUploadedAsTheHead() throws Exception {
		// External storage is marked as mounted before the picture flow starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File picture = new File(mInfo.getCacheDir(), "album.png");
		// An 800 by 600 PNG is written to the cache directory to serve as the album picture.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		mInfo.findViewById(R.id.lay_head).performClick();
		// The choice buttons appear after the click, so the album button is looked up once it
		// exists.
		AndroidHost.idleUntil(() -> mInfo.findViewById(R.id.btn_from_album) != null);
		mInfo.findViewById(R.id.btn_from_album).performClick();
		// The picker is not run; its result is delivered by hand with the picture's file URI.
		ShadowActivity.IntentForResult pick = shadowOf(mInfo).getNextStartedActivityForResult();
		shadowOf(mInfo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		DClipPictureActivity clip = (DClipPictureActivity) AndroidHost.launchNext();
		// The confirm button is clicked only once it is shown.
		AndroidHost.idleUntil(() -> clip.findViewById(R.id.sure_picture).isShown());
		clip.findViewById(R.id.sure_picture).performClick();

		AndroidHost.idleUntil(clip::isFinishing);
		String head = StandInServer.start().getAccount(mUser.card).head;
		// The uploaded head is stored under a .jpg name, even though the picture was a PNG.
		assertTrue(head.endsWith(".jpg"));
		// The app's self data points at the same head as the server.
		assertEquals(head, ((DApplication) mInfo.getApplication()).getSelfData().getSelf().getHeadUrl());
	}

	@Test
	public void logoutForgetsThePasswordAndOpensTheChoice() throws Exception {
		mInfo.findViewById(R.id.btn_exit_welreren).performClick();
		AndroidHost.idleUntil(() -> mInfo.findViewById(R.id.btn_confirm) != null);
		mInfo.findViewById(R.id.btn_confirm).performClick();

		assertTrue(AndroidHost.launchNext() instanceof DChooseWayActivity);
		// The main account preferences lose the password but keep the card.
		assertNull(mInfo.getSharedPreferences("account", Context.MODE_PRIVATE).getString("password", null));
		assertEquals(mUser.card, mInfo.getSharedPreferences("account", Context.MODE_PRIVATE).getString("card", null));
		// the service's chat connection is closed and its stored password dropped
		AndroidHost.idleUntil(() -> mInfo.getSharedPreferences("account_service", Context.MODE_PRIVATE)
				.getString("password", null) == null);
	}

	/**
	 * Opens the set-safe screen from the security entry and checks that saving with no answer is
	 * refused. It then saves the given answer and waits for the screen to close. Both safe-answer
	 * tests call it first.
	 */
	private void safeAnswer(String answer) throws Exception {
		mInfo.findViewById(R.id.lay_account_security).performClick();
		AndroidHost.launchNext().findViewById(R.id.btn_set_safe).performClick();
		DSetSafeActivity set = (DSetSafeActivity) AndroidHost.launchNext();
		set.findViewById(R.id.btn_save).performClick();
		assertEquals(set.getString(R.string.callga_input_correct_info), ShadowToast.getTextOfLatestToast());
		((EditText) set.findViewById(R.id.edit_safe)).setText(answer);
		set.findViewById(R.id.btn_save).performClick();
		AndroidHost.idleUntil(set::isFinishing);
	}
}
