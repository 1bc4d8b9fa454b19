/*
 * Tests a Wi-Fi zone's page: two users' shares are listed newest first, the user hides and shows
 * again, likes and comments on wang's share, and deletes their own share. Shared helpers work for
 * the other zone tests. enter and share send the app's own HTTP requests as another phone. open
 * reaches the page through DWifiHomeActivityTest.open. row and contents read the share list
 * through its adapter, where the first and last positions hold no share.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.wifizone.HttpLogicZoneAction;
import com.welreren.base.logic.access.http.wifizone.HttpLogicZoneShareAction;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DWifiRingPagerActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		DWifiHomeActivityTest.onWifi();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aZonesSharesAreLikedCommentedAndDeletedAndOneHidesThere() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		// enter takes the MAC without colons and the SSID in quotes, and returns the zone the
		// server answers with, which share needs.
		DataZoneInfo zone = enter(wang, "a0b1c2d3e411", "\"书店\"");
		share(wang, zone, "早上好");
		share(wang, zone, "晚安");
		// The user's own share is made before the app starts, so that later it can be deleted from
		// the page.
		share(user, enter(user, "a0b1c2d3e411", "\"书店\""), "我也在");
		DMainActivity main = user.start();
		DWifiRingPagerActivity page = open(main, "a0:b1:c2:d3:e4:11", "书店");
		// The server keeps the shares in the order they were made, "早上好", "晚安", "我也在", and the
		// page lists them in reverse.
		assertEquals(List.of("我也在", "晚安", "早上好"), contents(page));
		// Two heads are shown, one for wang and one for the user.
		assertEquals(2, members(page));

		page.findViewById(R.id.btnImgWifiStatus).performClick();
		// The same button toggles: the first click hides the user (toast "成功隐身"), and the second
		// shows them again.
		AndroidHost.idleUntil(() -> "成功隐身".equals(ShadowToast.getTextOfLatestToast()));
		StandInServer.Zone kept = StandInServer.start().zone("a0b1c2d3e411");
		assertTrue(kept.members.get(user.card).hidden);
		page.findViewById(R.id.btnImgWifiStatus).performClick();
		AndroidHost.idleUntil(() -> "成功显身".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!kept.members.get(user.card).hidden);

		// Index 1 in the server's order is "晚安", and on the page that share sits at row 2 (row 1
		// "我也在", row 3 "早上好").
		StandInServer.Share night = kept.shares.get(1);
		row(page, 2).findViewById(R.id.lay_good).performClick();
		AndroidHost.idleUntil(() -> night.goods.containsKey(user.card)
				&& ((TextView) row(page, 2).findViewById(R.id.text_name_say_goods)).getText().toString().contains("叶子"));
		row(page, 2).findViewById(R.id.lay_good).performClick();
		// A second like is refused on the phone with a toast, so it is checked without waiting.
		assertEquals("你已经赞过了", ShadowToast.getTextOfLatestToast());

		row(page, 2).findViewById(R.id.lay_comment).performClick();
		page.findViewById(R.id.btn_face).performClick();
		// btn_face sends the comment; with nothing typed it shows a toast instead.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.edit_message)).setText("晚安，明天见");
		page.findViewById(R.id.btn_face).performClick();
		AndroidHost.idleUntil(() -> night.comments.size() == 1);
		// The server stores the comment text under the "commentContent" key.
		assertEquals("晚安，明天见", night.comments.get(0).get("commentContent"));

		// Wang's share has no delete action for the user, while row 1 is the user's own share and
		// can be deleted.
		assertEquals(View.INVISIBLE, row(page, 2).findViewById(R.id.lay_delete).getVisibility());
		row(page, 1).findViewById(R.id.lay_delete).performClick();
		AndroidHost.idleUntil(() -> contents(page).size() == 2);
		assertEquals(List.of("晚安", "早上好"), contents(page));
		// Three shares minus the deleted one leaves two on the server.
		assertEquals(2, kept.shares.size());
	}

	/** Opens the page of the zone of the Wi-Fi the phone is on, from the zone home. */
	public static DWifiRingPagerActivity open(DMainActivity main, String bssid, String ssid) throws Exception {
		DWifiHomeActivity home = DWifiHomeActivityTest.open(main, bssid, ssid);
		// The wait needs more than one child, because child 0 is not a zone row and child 1 is the
		// current zone.
		AndroidHost.idleUntil(() -> ((ListView) home.findViewById(R.id.list_view)).getChildCount() > 1);
		((ListView) home.findViewById(R.id.list_view)).getChildAt(1).performClick();
		DWifiRingPagerActivity page = (DWifiRingPagerActivity) AndroidHost.launchNext();
		// The page counts as loaded once it lists a share or shows the empty prompt, so open works
		// for an empty zone as well.
		AndroidHost.idleUntil(() -> !contents(page).isEmpty()
				|| page.findViewById(R.id.empty_content_prompt).getVisibility() == View.VISIBLE);
		return page;
	}

	/** How many members' heads the first page of the zone's members shows. */
	private static int members(DWifiRingPagerActivity page) {
		// The first page of the member pager holds eight head slots, and only the visible ones are
		// counted.
		ViewGroup heads = (ViewGroup) ((ViewGroup) page.findViewById(R.id.loop_member_pager)).getChildAt(0);
		int shown = 0;
		for (int id : new int[] { R.id.img_head1, R.id.img_head2, R.id.img_head3, R.id.img_head4, R.id.img_head5,
				R.id.img_head6, R.id.img_head7, R.id.img_head8 }) {
			shown += heads.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return shown;
	}

	/** The row of the i-th share (from 1) on a zone's page. */
	public static View row(DWifiRingPagerActivity page, int i) {
		ListView list = page.findViewById(R.id.wifi_publish_list);
		// The row is read through the adapter rather than the list's children, so a position does
		// not depend on which rows are on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** The texts of the shares a zone's page lists. */
	static List<String> contents(DWifiRingPagerActivity page) {
		ListView list = page.findViewById(R.id.wifi_publish_list);
		List<String> contents = new ArrayList<String>();
		// Position 0 and the last position are skipped. With three shares the adapter reports 5,
		// so i runs from 1 to 3.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			contents.add(((TextView) row(page, i).findViewById(R.id.text_content)).getText().toString());
		}
		return contents;
	}

	/** Another phone enters the zone of a Wi-Fi with the app's own request. */
	public static DataZoneInfo enter(AppUser who, String mac, String ssid) throws Exception {
		DataZoneInfo[] zone = new DataZoneInfo[1];
		try (AutoCloseable phone = who.sending()) {
			// The server's answer carries a list of zones in values[0], and the first of them is
			// kept.
			HttpLogicZoneAction enter = new HttpLogicZoneAction((succeed, values) -> zone[0] = ((List<DataZoneInfo>) values[0]).get(0));
			enter.enter(mac, ssid, StandInServer.start().cardXmlUrl(who.card), "");
			enter.requestStart();
			AndroidHost.idleUntil(() -> zone[0] != null);
		}
		return zone[0];
	}

	/** Another phone shares a text, and photos from its files, in the zone with the app's own request. */
	public static void share(AppUser who, DataZoneInfo zone, String text, String... photos) throws Exception {
		// The sender's card info is built from the nickname and card URL on the server account.
		DataCardXmlInfo card = new DataCardXmlInfo().setNick(StandInServer.start().getAccount(who.card).nick);
		card.setCard(who.card).setCardXmlUrl(StandInServer.start().cardXmlUrl(who.card));
		DataShareInfo share = new DataShareInfo();
		share.setCard(who.card);
		share.setCardXmlUrl(card.getCardXmlUrl());
		share.setText(text);
		boolean[] shared = new boolean[1];
		try (AutoCloseable phone = who.sending()) {
			HttpLogicZoneShareAction publish = new HttpLogicZoneShareAction(zone, card, (succeed, values) -> shared[0] = succeed);
			// The varargs photos become a list, which is empty when none are given.
			publish.sharePublish(share, List.of(photos));
			publish.requestStart();
			AndroidHost.idleUntil(() -> shared[0]);
		}
	}
}
