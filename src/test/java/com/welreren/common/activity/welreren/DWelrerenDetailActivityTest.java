/*
 * Checks a post's detail page. The user logs in and publishes through the app's service, so the
 * post is on the StandInServer before any screen opens. The page, opened from the main screen's
 * publish tab, shows the post's keyword and text. Tapping the text shows a button that copies it
 * to the clipboard, and delete with a confirm removes the post and finishes the page. openMyPost
 * is also used by DWelrerenRespondActivityTest.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.fragment.DPublishFragmentTest;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

/**
 * The 2000dp-tall screen lets the publish list lay out its rows as children, which openMyPost
 * reads through getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DWelrerenDetailActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aPostsPageShowsItCopiesItsTextAndDeletesIt() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		DPublishFragmentTest.logIn(user);
		DPublishFragmentTest.publish("单车", "周末骑行去西湖");
		DWelrerenDetailActivity detail = openMyPost(user.start(), 0);

		TextView content = detail.findViewById(R.id.text_content);
		// The text arrives after a load, so the test waits for it rather than reading it at once.
		AndroidHost.idleUntil(() -> "周末骑行去西湖".equals(content.getText().toString()));
		assertEquals("单车", ((TextView) detail.findViewById(R.id.text_name)).getText().toString());
		content.performClick();
		// btn1 exists only after the tap has shown its choices; until then findViewById returns
		// null.
		AndroidHost.idleUntil(() -> detail.findViewById(R.id.btn1) != null);
		detail.findViewById(R.id.btn1).performClick();
		assertEquals(detail.getString(R.string.text_copy_success), ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("周末骑行去西湖", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		detail.findViewById(R.id.btn_delete).performClick();
		AndroidHost.idleUntil(() -> detail.findViewById(R.id.btn_confirm) != null);
		detail.findViewById(R.id.btn_confirm).performClick();
		// Deleting finishes the page; after that the server account holds no posts.
		AndroidHost.idleUntil(detail::isFinishing);
		assertTrue(StandInServer.start().getAccount(user.card).posts.isEmpty());
	}

	/** Opens the page of the post in the given row of the main screen's second tab. */
	public static DWelrerenDetailActivity openMyPost(DMainActivity main, int row) throws Exception {
		main.findViewById(R.id.btn_table_publish).performClick();
		ListView list = main.findViewById(R.id.list_publish);
		// getChildAt sees only rows laid out on screen, so the wait needs the row both laid out
		// and holding its lay_content area.
		AndroidHost.idleUntil(() -> list.getChildCount() > row && list.getChildAt(row).findViewById(R.id.lay_content) != null);
		list.getChildAt(row).findViewById(R.id.lay_content).performClick();
		return (DWelrerenDetailActivity) AndroidHost.launchNext();
	}
}
