/*
 * Tests giving a contact a remark. The remark editor is opened with the request intent the
 * contact's page started, and a blank remark is refused. A saved remark then replaces the name on
 * the page, in StandInServer's friend map and in the contacts list.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DModifyRemarkActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aRemarkNamesTheContactOnItsPageInTheListAndOnTheServer() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		// an is added before wang, and in pinyin order an also comes first, so row 1 of the
		// contacts list is wang.
		DAddContactsActivityTest.addContact(an.card);
		DAddContactsActivityTest.addContact(wang.card);
		DContactsActivity contacts = DContactsActivityTest.open(main);
		ListView list = contacts.findViewById(R.id.list_contacts);
		list.getAdapter().getView(1, null, list).performClick();
		DContactsUserInfoActivity page = (DContactsUserInfoActivity) AndroidHost.launchNext();

		page.findViewById(R.id.btn_modify_remark).performClick();
		// The intent the page started for a result is captured, and the editor is launched with
		// it, so its extras are what the page sent.
		ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
		DModifyRemarkActivity modify = AndroidHost.launch(DModifyRemarkActivity.class, edit.intent);
		EditText remark = modify.findViewById(R.id.edit_remark);
		// The editor starts with the contact's current name.
		assertEquals("王芳", remark.getText().toString());
		// Two spaces count as empty, and the name error toast is shown.
		remark.setText("  ");
		modify.findViewById(R.id.btn_save).performClick();
		assertEquals(modify.getString(R.string.callga_nickname_error), ShadowToast.getTextOfLatestToast());
		remark.setText("芳姐");
		modify.findViewById(R.id.btn_save).performClick();
		AndroidHost.idleUntil(modify::isFinishing);
		// The editor's result intent is handed back to the page by hand, as the page would receive
		// it.
		shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());

		assertEquals("芳姐", ((TextView) page.findViewById(R.id.text_display_name)).getText().toString());
		// The server keeps the remark URI-encoded, so it is decoded before comparing.
		assertEquals("芳姐", Hbutils.URIDecoder(StandInServer.start().getAccount(user.card).friends.get(wang.card)));
		// The test waits for the new name to appear in the already-open contacts list before
		// checking the whole list.
		AndroidHost.idleUntil(() -> DContactsActivityTest.names(contacts).contains("芳姐"));
		// The remark replaces wang's name in the list, and the two entries keep their order.
		assertEquals(List.of("安琪", "芳姐"), DContactsActivityTest.names(contacts));
	}
}
