/*
 * Tests creating a group. A name is required, the friends are picked on the member screen, and
 * StandInServer then holds the group with the user as host and members listed host first, then the
 * picks; the group list shows the new name. openCreate, createGroup and names are reused by the
 * group info tests.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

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
public class DCreateGroupActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aGroupOfChosenFriendsIsCreatedOnTheServerAndListed() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser li = AppUser.register("li3333", "李雷");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		for (AppUser friend : new AppUser[] { wang, an, li }) {
			DAddContactsActivityTest.addContact(friend.card);
		}
		DCreateGroupActivity create = openCreate();
		create.findViewById(R.id.btn_next).performClick();
		// Pressing next with an empty name stays on this screen and shows the name prompt toast.
		assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());

		StandInServer.Group group = createGroup(create, "周末爬山", wang, li);
		assertEquals(user.card, group.host);
		// The expected list is host first, then friends in the order picked, which relies on the
		// server's member map keeping insertion order.
		assertEquals(List.of(user.card, wang.card, li.card), new ArrayList<String>(group.members.keySet()));
		DContactsGroupActivity groups = AndroidHost.launch(DContactsGroupActivity.class, new Intent());
		assertEquals(List.of("周末爬山"), names(groups.findViewById(R.id.list_contacts)));
	}

	/** Opens the create screen from the group list. */
	static DCreateGroupActivity openCreate() throws Exception {
		DContactsGroupActivity groups = AndroidHost.launch(DContactsGroupActivity.class, new Intent());
		groups.findViewById(R.id.btn_right).performClick();
		return (DCreateGroupActivity) AndroidHost.launchNext();
	}

	/** Names the group on the create screen, chooses the friends and returns the group the server keeps. */
	static StandInServer.Group createGroup(DCreateGroupActivity create, String name, AppUser... friends) throws Exception {
		((EditText) create.findViewById(R.id.edit_group_name)).setText(name);
		create.findViewById(R.id.btn_next).performClick();
		DChooseGroupMemberActivity choose = (DChooseGroupMemberActivity) AndroidHost.launchNext();
		GridView grid = choose.findViewById(R.id.grid_member);
		for (AppUser friend : friends) {
			// Friends are matched by the nick the server holds, not by card, so two friends
			// sharing a nick would both be clicked; a friend not shown clicks nothing, and the
			// button text check below then fails.
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_display_name)).getText()
						.toString().equals(StandInServer.start().getAccount(friend.card).nick)) {
					grid.getAdapter().getView(i, null, grid).performClick();
				}
			}
		}
		// The done button counts the picks; with wang and li chosen, its text is 完成(2).
		assertEquals("完成(" + friends.length + ")", ((Button) choose.findViewById(R.id.btn_done)).getText().toString());
		choose.findViewById(R.id.btn_done).performClick();
		// The server is queried only after the member screen finishes.
		AndroidHost.idleUntil(choose::isFinishing);
		// get(0) takes the first group with this name; it throws if none exists.
		return StandInServer.start().groups(group -> group.name.equals(name)).get(0);
	}

	/** The names that a list or grid of cards or groups shows. */
	static List<String> names(AbsListView list) {
		List<String> names = new ArrayList<String>();
		// This works for any AbsListView whose rows carry text_display_name, so it serves both the
		// group list and the member grid.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text_display_name)).getText().toString());
		}
		return names;
	}
}
