/*
 * From the main screen's more menu, checks that the about screen shows the version and that the
 * creed screen opens and closes. It also checks the system notice screen: its web page loads a
 * fixed URL, and after a failed load the failure layout shows and a tap on it reloads the page
 * once.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DAboutWelrerenActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theAboutCreedAndSystemNoticeScreensOpenFromTheMoreMenu() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		DAboutWelrerenActivity about = about(main);
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.text_version)).getText().toString());
		about.findViewById(R.id.lay_creed).performClick();
		DWelrerenCreedActivity creed = (DWelrerenCreedActivity) AndroidHost.launchNext();
		creed.findViewById(R.id.btn_left).performClick();
		// The left button finishes the creed screen.
		assertEquals(true, creed.isFinishing());

		// The notice is posted to the server first, but the screen's web view still loads its
		// fixed URL.
		StandInServer.start().inform("周日凌晨停机维护");
		more(main, R.id.lay_system_inform);
		DSystemInformActivity inform = (DSystemInformActivity) AndroidHost.launchNext();
		assertEquals("系统通知", ((TextView) inform.findViewById(R.id.text_title)).getText().toString());
		WebView page = (WebView) ((ViewGroup) inform.findViewById(R.id.lay_web_view)).getChildAt(0);
		assertEquals("http://updates.example/android/system-inform.html", shadowOf(page).getLastLoadedUrl());
		// The web view client is told the host lookup failed, as if the page could not be reached.
		shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "unreachable",
				shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, inform.findViewById(R.id.lay_load_failed).getVisibility());
		inform.findViewById(R.id.lay_load_failed).performClick();
		// A tap on the failure layout reloads the page exactly once and shows the web view again.
		assertEquals(1, shadowOf(page).getReloadInvocations());
		assertEquals(View.VISIBLE, inform.findViewById(R.id.lay_web_view).getVisibility());
	}

	/** Opens the about screen from the main screen's more menu. */
	static DAboutWelrerenActivity about(DMainActivity main) throws Exception {
		more(main, R.id.lay_about_welreren);
		return (DAboutWelrerenActivity) AndroidHost.launchNext();
	}

	private static void more(DMainActivity main, int rowId) throws Exception {
		main.findViewById(R.id.img_more).performClick();
		// The more menu's rows exist only after img_more has shown the menu, so the lookup waits
		// for them.
		AndroidHost.idleUntil(() -> main.findViewById(rowId) != null);
		main.findViewById(rowId).performClick();
	}
}
