/*
 * Drives the share list that opens from a contact's page. One user shares twice in a zone, and a
 * second user adds them as a contact and opens their shares, which the test reads from the list
 * adapter. It then likes and comments on the newest share and checks each action against the
 * StandInServer's record of that share. contents reads the text of every row except the last,
 * since the list holds one row more than the two shares.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneInfo;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DAddContactsActivityTest;
import com.welreren.common.activity.callga.DContactsUserInfoActivity;
import com.welreren.common.activity.callga.DWifiRingPagerActivityTest;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DShareActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aFriendsSharesAreListedLikedAndCommented() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		// The zone id and the quoted name are passed as they stand; the returned zone is where
		// both shares go.
		DataZoneInfo zone = DWifiRingPagerActivityTest.enter(wang, "a0b1c2d3e441", "\"海边\"");
		DWifiRingPagerActivityTest.share(wang, zone, "看日出");
		DWifiRingPagerActivityTest.share(wang, zone, "看日落");
		user.start();
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		page.findViewById(R.id.share_photo).performClick();
		// The share list is the next activity started after the contact page's share_photo click.
		DShareActivity shares = (DShareActivity) AndroidHost.launchNext();
		ListView list = shares.findViewById(R.id.person_share_list);
		// A count of 3 is the two shares plus one trailing row, which contents leaves out.
		AndroidHost.idleUntil(() -> list.getAdapter().getCount() == 3);
		// Newest first: 看日落 was shared second and shows at row 0.
		assertEquals(List.of("看日落", "看日出"), contents(list));

		// The test treats the server's first share in the zone as the one in row 0 and checks the
		// like and comment on it.
		StandInServer.Share sunset = StandInServer.start().zone("a0b1c2d3e441").shares.get(0);
		// Row 0 is asked of the adapter anew each time, so each click goes through a freshly bound
		// row view for position 0.
		list.getAdapter().getView(0, null, list).findViewById(R.id.lay_good).performClick();
		AndroidHost.idleUntil(() -> sunset.goods.containsKey(user.card));
		list.getAdapter().getView(0, null, list).findViewById(R.id.lay_comment).performClick();
		// A first send with the box still empty must only toast and add no comment.
		shares.findViewById(R.id.btn_face).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) shares.findViewById(R.id.edit_message)).setText("真美");
		shares.findViewById(R.id.btn_face).performClick();
		AndroidHost.idleUntil(() -> sunset.comments.size() == 1);
		assertEquals("真美", sunset.comments.get(0).get("commentContent"));
		// On another user's share, the delete control stays INVISIBLE for this viewer.
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.lay_delete).getVisibility());
	}

	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		// Stops one short of getCount to skip the trailing row; a list of three yields two texts.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			contents.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_content)).getText().toString());
		}
		return contents;
	}
}
