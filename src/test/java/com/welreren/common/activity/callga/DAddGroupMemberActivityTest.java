/*
 * Drives the group member screens from start to finish. A registered user adds three friends as
 * contacts, creates a group with wang, and then, from the group's info page, adds an and li and
 * removes wang. After each change the test checks three things: the row buttons on the member
 * screen, the member map that the StandInServer keeps for the group, and the info page's member
 * grid. The grid is checked only after returnTo has handed the member screen's result back to the
 * page. button looks up a row by its display name and returns the requested button inside it.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import java.util.Set;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DAddGroupMemberActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theHostAddsAFriendAndRemovesAMember() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser li = AppUser.register("li3333", "李雷");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		for (AppUser friend : new AppUser[] { wang, an, li }) {
			// Each friend must be a contact first, because the add screen lists only friends.
			DAddContactsActivityTest.addContact(friend.card);
		}
		StandInServer.Group group = DCreateGroupActivityTest.createGroup(DCreateGroupActivityTest.openCreate(), "跑步", wang);
		DContactsGroupInfoActivity info = DContactsGroupInfoActivityTest.open("跑步");

		DContactsGroupInfoActivityTest.menu(info, R.id.btn_add_group_member);
		DAddGroupMemberActivity add = (DAddGroupMemberActivity) AndroidHost.launchNext();
		ListView friends = add.findViewById(R.id.list_friend);
		// wang is already in the group, so wang's add button starts out disabled.
		assertFalse(button(friends, "王芳", R.id.btn_add).isEnabled());
		button(friends, "安琪", R.id.btn_add).performClick();
		// The add request finishes asynchronously, so the test waits for the button label to
		// change instead of checking it at once.
		AndroidHost.idleUntil(() -> "已添加".equals(button(friends, "安琪", R.id.btn_add).getText().toString()));
		button(friends, "李雷", R.id.btn_add).performClick();
		AndroidHost.idleUntil(() -> !button(friends, "李雷", R.id.btn_add).isEnabled());
		// The server's group now holds the user, who created the group, and all three friends.
		assertEquals(Set.of(user.card, wang.card, an.card, li.card), group.members.keySet());
		returnTo(info, add);
		// The grid shows only the friends' names, so the comparison leaves the user out. It
		// compares sets, so the grid's order does not matter.
		assertEquals(Set.of("王芳", "安琪", "李雷"), Set.copyOf(DCreateGroupActivityTest.names(info.findViewById(R.id.grid_member))));

		DContactsGroupInfoActivityTest.menu(info, R.id.btn_show_group_member);
		DRemoveGroupMemberActivity remove = (DRemoveGroupMemberActivity) AndroidHost.launchNext();
		ListView members = remove.findViewById(R.id.list_member);
		button(members, "王芳", R.id.btn_remove).performClick();
		// Removal is done when the list drops from three rows to two, leaving an and li.
		AndroidHost.idleUntil(() -> members.getAdapter().getCount() == 2);
		assertEquals(Set.of(user.card, an.card, li.card), group.members.keySet());
		returnTo(info, remove);
		assertEquals(Set.of("安琪", "李雷"), Set.copyOf(DCreateGroupActivityTest.names(info.findViewById(R.id.grid_member))));
	}

	/** The button of the row that shows the name. */
	private static Button button(ListView list, String name, int buttonId) {
		// Each adapter position is built into a new row with no convertView, so the lookup does
		// not depend on the ListView's layout. The first row whose display name matches exactly is
		// used.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.text_display_name)).getText().toString().equals(name)) {
				return row.findViewById(buttonId);
			}
		}
		// If no row matches, the test fails with the missing name.
		throw new AssertionError(name + " is not listed");
	}

	/** Goes back from the member screen, which hands its result to the group's page. */
	private static void returnTo(DContactsGroupInfoActivity info, Activity screen) {
		screen.finish();
		// Hands the finished screen's result code and result intent to the info page, as if the
		// launch had returned. The screen's own intent is passed as the request.
		shadowOf(info).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
