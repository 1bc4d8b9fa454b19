package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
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
public class DRegisterActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aNewCardItsPictureAPasswordAndANicknameOpenTheMainScreen() throws Exception {
		DRegisterActivity register = AndroidHost.launch(DRegisterActivity.class, null);
		TextView prompt = register.findViewById(R.id.register_prompt);
		// The prompt shows only digits once the server has handed out a card, and that text is
		// kept as the new card number.
		AndroidHost.idleUntil(() -> prompt.getText().toString().matches("\\d+"));
		String card = prompt.getText().toString();

		register.findViewById(R.id.btn_photograph).performClick();
		// The next step is taken only after the photo-saved toast appears.
		AndroidHost.idleUntil(() -> register.getString(R.string.text_save_photo_success).equals(ShadowToast.getTextOfLatestToast()));
		register.findViewById(R.id.btn_next).performClick();

		DSetPasswordActivity password = (DSetPasswordActivity) AndroidHost.launchNext();
		((EditText) password.findViewById(R.id.editText_login_pwd)).setText("Star77");
		((EditText) password.findViewById(R.id.editText_confirm_pwd)).setText("Star78");
		password.findViewById(R.id.btn_next).performClick();
		// "Star77" and "Star78" do not match, so the inconsistent-password toast shows at once and
		// the screen stays open for a correction.
		assertEquals(password.getString(R.string.welreren_input_password_inconsistent_content), ShadowToast.getTextOfLatestToast());
		((EditText) password.findViewById(R.id.editText_confirm_pwd)).setText("Star77");
		password.findViewById(R.id.btn_next).performClick();

		DSetNickNameActivity nickname = (DSetNickNameActivity) AndroidHost.launchNext();
		((EditText) nickname.findViewById(R.id.editText_input_nickName)).setText("星 星");
		nickname.findViewById(R.id.btn_complete).performClick();

		assertTrue(AndroidHost.launchNext() instanceof DMainActivity);
		// The card the app logs in with is the one the register prompt showed.
		assertEquals(card, ((DApplication) RuntimeEnvironment.getApplication()).getLoginData().getCard());
		assertEquals("星 星", StandInServer.start().getAccount(card).nick);
		AppUser.awaitChat(card);
	}

	@Test
	public void aRegistrationProblemIsReported() throws Exception {
		DRegisterActivity register = AndroidHost.launch(DRegisterActivity.class, null);
		// The register screen's right button opens the problem report.
		register.findViewById(R.id.btn_right).performClick();
		DRegisterQuestionReportActivity report = (DRegisterQuestionReportActivity) AndroidHost.launchNext();

		report.findViewById(R.id.btn_submit).performClick();
		// Submitting with nothing typed is refused with the empty-report toast, and no request is
		// sent.
		assertEquals(report.getString(R.string.text_report_empty), ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.edit_question_report)).setText("号码一直在加载");
		report.findViewById(R.id.btn_submit).performClick();

		AndroidHost.idleUntil(report::isFinishing);
		assertEquals(report.getString(R.string.text_report_success), ShadowToast.getTextOfLatestToast());
		// The report reaches the server as a "report!report" request whose "content" field holds
		// the typed text.
		assertTrue(StandInServer.start().received.stream()
				.anyMatch(r -> r.action.equals("report!report") && "号码一直在加载".equals(r.get("content"))));
	}
}
