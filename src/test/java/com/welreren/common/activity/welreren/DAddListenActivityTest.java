/*
 * Checks listening to keywords. Wang first publishes with the keyword "羽毛球拍". The user then adds a
 * keyword from the main screen's add menu. The add screen keeps its button disabled for a
 * one-character keyword and refuses one containing "?". It accepts "羽毛球", which the server records
 * as a follow, and opens a list of related keywords. There the keyword already followed cannot be
 * listened to again, while "羽毛球拍" can, and clicking it adds a second follow.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.fragment.DPublishFragmentTest;

import java.util.Map;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DAddListenActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aKeywordIsListenedToAndARelatedOneFromItsList() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DPublishFragmentTest.publishAs(wang, "羽毛球拍", "九成新");
		DMainActivity main = user.start();
		main.findViewById(R.id.img_add).performClick();
		AndroidHost.idleUntil(() -> main.findViewById(R.id.lay_add_listen) != null);
		main.findViewById(R.id.lay_add_listen).performClick();
		DAddListenActivity add = (DAddListenActivity) AndroidHost.launchNext();

		EditText keyword = add.findViewById(R.id.edit_complaint_content);
		keyword.setText("羽");
		// With a single character the right button stays disabled.
		assertFalse(add.findViewById(R.id.btn_right_text).isEnabled());
		keyword.setText("羽毛球?");
		add.findViewById(R.id.btn_right_text).performClick();
		// "?" makes the keyword illegal, so a toast shows and the screen stays open.
		assertEquals(add.getString(R.string.welreren_publish_keyword_illegal), ShadowToast.getTextOfLatestToast());
		keyword.setText("羽毛球");
		add.findViewById(R.id.btn_right_text).performClick();
		// An accepted keyword is followed on the server, and the related-keyword list opens.
		DAboutListenListActivity related = (DAboutListenListActivity) AndroidHost.launchNext();
		Map<String, StandInServer.Follow> follows = StandInServer.start().getAccount(user.card).follows;
		assertTrue(follows.containsKey("羽毛球"));

		ListView list = related.findViewById(R.id.list_about_listen);
		Button listened = row(list, "羽毛球").findViewById(R.id.btn_listen);
		// "羽毛球" is already followed, so its listen button is disabled, while wang's "羽毛球拍" can
		// still be listened to.
		assertFalse(listened.isEnabled());
		Button listen = row(list, "羽毛球拍").findViewById(R.id.btn_listen);
		assertTrue(listen.isEnabled());
		listen.performClick();
		AndroidHost.idleUntil(() -> follows.containsKey("羽毛球拍"));
	}

	private static View row(ListView list, String keyword) {
		// Every adapter position is checked in order, and the first row whose keyword matches
		// exactly is returned.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (keyword.equals(((TextView) row.findViewById(R.id.text_keyword)).getText().toString())) {
				return row;
			}
		}
		// A missing keyword fails the test with its name in the message.
		throw new AssertionError("no keyword " + keyword);
	}
}
