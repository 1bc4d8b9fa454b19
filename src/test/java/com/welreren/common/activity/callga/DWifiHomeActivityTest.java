/*
 * Tests the Wi-Fi zone home, and provides helpers that other zone tests build on. onWifi sets the
 * active network to Wi-Fi before the services bind. open clicks the friend tab's first row, then
 * builds the home by hand from the recorded intent so the Wi-Fi connection can be set between
 * create and start. It waits until a new "wifi!enterWifi" request has been sent and the loading
 * logo is gone. rows reads each laid-out zone row as "name count".
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.fragment.DFriendFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DWifiHomeActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		onWifi();
		AndroidHost.bindManifestServices();
	}

	/** The phone's network is Wi-Fi, as the app reads it when its service starts. */
	public static void onWifi() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is marked Wi-Fi and connected, with subtype 0 and available set to true.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void theCurrentWifiIsEnteredAndListedWithTheOnesVisitedBefore() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		DWifiHomeActivity home = open(main, null, null);
		// With no Wi-Fi connection set, no zone is current and none was visited, so no rows
		// appear.
		assertEquals(List.of(), rows(home));
		home.findViewById(R.id.btn_left).performClick();

		DWifiHomeActivity cafe = open(main, "a0:b1:c2:d3:e4:01", "咖啡&茶");
		// The SSID is shown in quotes after the "current Wi-Fi" label, with 1 person in the zone:
		// "当前WiFi：\"咖啡&茶\" 1".
		AndroidHost.idleUntil(() -> rows(cafe).equals(List.of("当前WiFi：\"咖啡&茶\" 1")));
		cafe.findViewById(R.id.btn_left).performClick();
		StandInServer.Zone zone = StandInServer.start().zone("a0b1c2d3e401");
		// Leaving the home marks the user as off in the zone on the server and clears the static
		// current zone. The test waits for both before opening the home again.
		AndroidHost.idleUntil(() -> !zone.members.get(user.card).on && DWifiBaseActivity.mCurZoneHomeInfo == null);

		DWifiHomeActivity library = open(main, "a0:b1:c2:d3:e4:02", "图书馆");
		AndroidHost.idleUntil(() -> rows(library).size() == 2);
		// The café zone is still listed but counts 0, because the user left it.
		assertEquals(List.of("当前WiFi：\"图书馆\" 1", "\"咖啡&茶\" 0"), rows(library));
	}

	/** Opens the Wi-Fi zone home from the friend tab, connected to the Wi-Fi (or to none). */
	static DWifiHomeActivity open(DMainActivity main, String bssid, String ssid) throws Exception {
		ListView friends = DFriendFragmentTest.friendTab(main);
		friends.getAdapter().getView(0, null, friends).performClick();
		// The click only records the intent; the activity is then built from that intent by hand.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<DWifiHomeActivity> controller = Robolectric.buildActivity(DWifiHomeActivity.class, next).create();
		if (bssid != null) {
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setBSSID(bssid);
			shadowOf(wifi).setSSID(ssid);
			// The connection info is set after create but before start, so the home reads this
			// Wi-Fi when it starts.
			shadowOf((WifiManager) controller.get().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		}
		List<StandInServer.Request> sent = StandInServer.start().received;
		// Requests sent before start are counted, so the wait below can tell a new
		// "wifi!enterWifi" from earlier ones, such as those sent by
		// DWifiRingPagerActivityTest.enter.
		int entered = (int) sent.stream().filter(request -> request.action.equals("wifi!enterWifi")).count();
		// Tasks that create posted to the main looper are run before the activity starts.
		shadowOf(Looper.getMainLooper()).idle();
		controller.start().postCreate(null).resume().visible();
		// it enters the Wi-Fi that it is on once it has its history
		AndroidHost.idleUntil(() -> sent.stream().filter(request -> request.action.equals("wifi!enterWifi")).count() > entered
				&& controller.get().findViewById(R.id.dropost_logo_loading).getVisibility() == View.GONE);
		return controller.get();
	}

	/** Each zone the home lists, laid out: its name and how many are in it. */
	static List<String> rows(DWifiHomeActivity home) {
		ListView list = home.findViewById(R.id.list_view);
		List<String> rows = new ArrayList<String>();
		// The loop starts at 1 to skip child 0. getChildAt sees only rows the list has laid out,
		// and these tests run on a tall h2000dp screen.
		for (int i = 1; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Name and count are joined by one space, for example "\"咖啡&茶\"" and "0" give
			// "\"咖啡&茶\" 0".
			rows.add(((TextView) row.findViewById(R.id.text_wifi_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.text_wifi_count)).getText());
		}
		return rows;
	}
}
