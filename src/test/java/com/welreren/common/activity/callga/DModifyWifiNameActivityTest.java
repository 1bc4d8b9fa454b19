package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DModifyWifiNameActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		DWifiHomeActivityTest.onWifi();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aZoneVisitedBeforeIsRenamedAndDeleted() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		// The earlier zone is entered with the MAC written without colons and the SSID in quotes,
		// before the home opens on a different BSSID.
		DWifiRingPagerActivityTest.enter(user, "a0b1c2d3e431", "\"车站\"");
		DWifiHomeActivity home = DWifiHomeActivityTest.open(user.start(), "a0:b1:c2:d3:e4:32", "机场");
		// Two rows are expected: the current Wi-Fi's zone first and the earlier zone second, which
		// is why the new name is looked for at index 1.
		AndroidHost.idleUntil(() -> DWifiHomeActivityTest.rows(home).size() == 2);
		StandInServer.Account account = StandInServer.start().getAccount(user.card);

		menu(home, R.id.btn_modify_wifi);
		ShadowActivity.IntentForResult toRename = shadowOf(home).getNextStartedActivityForResult();
		DModifyWifiNameActivity rename = AndroidHost.launch(DModifyWifiNameActivity.class, toRename.intent);
		((EditText) rename.findViewById(R.id.edit_input_wifi)).setText(" ");
		// A name of a single space counts as empty; the toast is checked at once, with no wait.
		rename.findViewById(R.id.btn_save).performClick();
		assertEquals("WiFi圈名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(R.id.edit_input_wifi)).setText("老车站");
		rename.findViewById(R.id.btn_save).performClick();
		AndroidHost.idleUntil(rename::isFinishing);
		assertEquals("老车站", account.zones.get("a0b1c2d3e431"));
		// Robolectric does not pass the result back by itself, so the rename's result code and
		// intent are delivered to the home here.
		shadowOf(home).receiveResult(toRename.intent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
		AndroidHost.idleUntil(() -> DWifiHomeActivityTest.rows(home).get(1).startsWith("老车站"));

		menu(home, R.id.btn_exit_wifi);
		AndroidHost.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		AndroidHost.idleUntil(() -> DWifiHomeActivityTest.rows(home).size() == 1);
		assertFalse(account.zones.containsKey("a0b1c2d3e431"));
		// Only the current Wi-Fi's zone is left, keyed by its BSSID without colons
		// ("a0:b1:c2:d3:e4:32" becomes "a0b1c2d3e432").
		assertEquals(List.of("a0b1c2d3e432"), List.copyOf(account.zones.keySet()));
	}

	/** Long-clicks the zone visited before and clicks a button of its menu. */
	private static void menu(DWifiHomeActivity home, int buttonId) throws Exception {
		((ListView) home.findViewById(R.id.list_view)).getChildAt(2).performLongClick();
		// Child 2 is the earlier zone, because child 1 is the current zone and rows() skips child
		// 0. The menu's buttons exist only once the long-click has shown the menu, so the lookup
		// waits for them.
		AndroidHost.idleUntil(() -> home.findViewById(buttonId) != null);
		home.findViewById(buttonId).performClick();
	}
}
