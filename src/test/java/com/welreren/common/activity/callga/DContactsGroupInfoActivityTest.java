/*
 * Tests the group info page from two sides. As host, the user sees themself as host and the chosen
 * friends as members. Dissolving the group removes it from StandInServer and from the group list,
 * while another group stays. As a member of a group hosted by another account, the user reaches
 * the group after a call from it, sees the members without a remove button, and leaving drops the
 * user from the server's member map and empties their group list. The helper open picks a group by
 * name from the list, and menu opens the page's right-hand menu before clicking one of its
 * buttons.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;

import java.util.List;
import java.util.Set;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DContactsGroupInfoActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aGroupShowsItsHostAndMembersAndIsDissolvedByItsHost() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DAddContactsActivityTest.addContact(wang.card);
		DAddContactsActivityTest.addContact(an.card);
		DCreateGroupActivityTest.createGroup(DCreateGroupActivityTest.openCreate(), "读书会", wang, an);
		// A second group is created so the dissolve check can show that only the dissolved group
		// disappears.
		DCreateGroupActivityTest.createGroup(DCreateGroupActivityTest.openCreate(), "羽毛球", an);

		DContactsGroupInfoActivity info = open("读书会");
		assertEquals("叶子", ((TextView) info.findViewById(R.id.text_group_host_display_name)).getText().toString());
		assertEquals(user.card, ((TextView) info.findViewById(R.id.text_group_host_card)).getText().toString());
		// Members are compared as sets, so grid order does not matter; the expected set leaves out
		// the host, so the grid shows only the chosen friends.
		assertEquals(Set.of("王芳", "安琪"), Set.copyOf(DCreateGroupActivityTest.names(info.findViewById(R.id.grid_member))));

		menu(info, R.id.btn_dissolve_group);
		AndroidHost.idleUntil(info::isFinishing);
		// StandInServer.start is called again to reach the server's groups, and no group with the
		// dissolved name may remain.
		assertTrue(StandInServer.start().groups(group -> group.name.equals("读书会")).isEmpty());
		DContactsGroupActivity groups = AndroidHost.launch(DContactsGroupActivity.class, new Intent());
		assertEquals(List.of("羽毛球"), DCreateGroupActivityTest.names(groups.findViewById(R.id.list_contacts)));
	}

	@Test
	public void aMemberSeesTheMembersOfAGroupThatCalledThemAndLeavesIt() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		// The group is hosted by an, with wang and the user as members, so the user sees the page
		// as a plain member.
		StandInServer.Group band = DCallGroupActivityTest.createGroupAs(an, "乐队", wang, user);
		ChatPeer host = new ChatPeer(an);
		// The group reaches the user through this call, since no group screen was used before
		// open; the ringing screen is then hung up at once.
		host.callGroup(user.card, band);
		DCallGroupActivity ringing = (DCallGroupActivity) AndroidHost.launchNext();
		ringing.findViewById(R.id.btn_hangup).performClick();
		AndroidHost.idleUntil(ringing::isFinishing);
		host.close();

		DContactsGroupInfoActivity info = open("乐队");
		assertEquals("安琪", ((TextView) info.findViewById(R.id.text_group_host_display_name)).getText().toString());
		menu(info, R.id.btn_show_group_member);
		DShowGroupMemberActivity members = (DShowGroupMemberActivity) AndroidHost.launchNext();
		assertEquals(Set.of("叶子", "王芳"), Set.copyOf(DCreateGroupActivityTest.names(members.findViewById(R.id.list_member))));
		// Only the first row is checked, and a member's view must hide its remove button.
		assertEquals(View.GONE, ((ListView) members.findViewById(R.id.list_member)).getAdapter().getView(0, null, null)
				.findViewById(R.id.btn_remove).getVisibility());
		// The member list is finished so that the info page is the one acted on next.
		members.finish();

		menu(info, R.id.btn_exit_group);
		AndroidHost.idleUntil(info::isFinishing);
		// After the user leaves, the server's member map holds only the host and the other member.
		assertEquals(Set.of(an.card, wang.card), band.members.keySet());
		DContactsGroupActivity groups = AndroidHost.launch(DContactsGroupActivity.class, new Intent());
		// The user's group list is empty once the only group is left.
		assertEquals(List.of(), DCreateGroupActivityTest.names(groups.findViewById(R.id.list_contacts)));
	}

	/** Opens the group's page from the group list and waits until its members have loaded. */
	static DContactsGroupInfoActivity open(String name) throws Exception {
		DContactsGroupActivity groups = AndroidHost.launch(DContactsGroupActivity.class, new Intent());
		ListView list = groups.findViewById(R.id.list_contacts);
		// The helper assumes the name is listed; indexOf returns -1 otherwise, which is then
		// passed to getView.
		list.getAdapter().getView(DCreateGroupActivityTest.names(list).indexOf(name), null, list).performClick();
		DContactsGroupInfoActivity info = (DContactsGroupInfoActivity) AndroidHost.launchNext();
		// The helper waits for lay_loaded_content to become visible, so callers can read the host
		// and members without waiting themselves.
		AndroidHost.idleUntil(() -> info.findViewById(R.id.lay_loaded_content).getVisibility() == View.VISIBLE);
		return info;
	}

	/** Opens the page's menu and clicks one of its buttons. */
	static void menu(DContactsGroupInfoActivity info, int buttonId) {
		info.findViewById(R.id.btn_right).performClick();
		// Idling the main looper lets the menu's views appear before the button id is looked up on
		// the page.
		ShadowLooper.idleMainLooper();
		info.findViewById(buttonId).performClick();
	}
}
