/*
 * Covers group calls from both sides. The user creates a group with wang and an, who are each
 * connected as a ChatPeer, and starts a call from the group's info page. Each peer receives the
 * invitation and joins, and the call screen's grid then marks all three as connected. After the
 * user hangs up, the main screen shows an in-call bar, and the user rejoins the still-running call
 * from it. Finally an creates a second group through createGroupAs and calls the user, who answers
 * on the ringing screen. members turns the call grid into text lines so that each step can wait on
 * it.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.group.HttpLogicGroupAction;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.service.xmpp.call.data.DataSessionInfo;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DCallGroupActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aGroupCallIsStartedAndJoinedAgainFromTheInCallBar() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DAddContactsActivityTest.addContact(wang.card);
		DAddContactsActivityTest.addContact(an.card);
		StandInServer.Group group = DCreateGroupActivityTest.createGroup(DCreateGroupActivityTest.openCreate(), "合唱团", wang, an);
		ChatPeer first = new ChatPeer(wang);
		ChatPeer second = new ChatPeer(an);

		DContactsGroupInfoActivity info = DContactsGroupInfoActivityTest.open("合唱团");
		// Before any call starts, the group page's button shows the text for starting a group
		// call.
		assertEquals("发起群通话", ((Button) info.findViewById(R.id.btn_group_call)).getText().toString());
		info.findViewById(R.id.btn_group_call).performClick();
		DCallGroupActivity call = (DCallGroupActivity) AndroidHost.launchNext();
		assertEquals("合唱团", ((TextView) call.findViewById(R.id.text_group_name)).getText().toString());
		// The invitation wang receives must carry the server's id for the group just created.
		DataSessionInfo invitation = first.awaitCall(DataSessionInfo.Action.joined);
		assertEquals(group.id, invitation.getGroupId());
		DataSessionInfo later = second.awaitCall(DataSessionInfo.Action.joined);
		// Each peer joins with the invitation it received. The test waits for the peer's media
		// connection to the user before checking the grid for that peer's tick.
		first.joinGroupCall(user.card, invitation);
		first.media.await("connected " + user.card);
		AndroidHost.idleUntil(() -> members(call).contains("王芳 connected"));
		second.joinGroupCall(user.card, later);
		second.media.await("connected " + user.card);
		AndroidHost.idleUntil(() -> members(call).contains("安琪 connected"));
		// the user comes first; the session keeps the others in no order
		List<String> shown = members(call);
		assertEquals("叶子 connected", shown.get(0));
		assertEquals(Set.of("王芳 connected", "安琪 connected"), Set.copyOf(shown.subList(1, shown.size())));

		// After hangup, each peer's media receives a bye from the user. The two friends remain in
		// the call, which the main screen then reports.
		call.findViewById(R.id.btn_hangup).performClick();
		first.media.await("bye " + user.card);
		second.media.await("bye " + user.card);
		AndroidHost.idleUntil(call::isFinishing);
		DMainActivity main = AndroidHost.launch(DMainActivity.class, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.lay_in_call_group).getVisibility());
		// The bar counts one running group call.
		assertEquals("1个群通话正在进行", ((TextView) main.findViewById(R.id.text_in_call_group_count)).getText().toString());
		main.findViewById(R.id.lay_in_call_group).performClick();
		DInCallGroupActivity inCall = (DInCallGroupActivity) AndroidHost.launchNext();
		ListView list = inCall.findViewById(R.id.list_incall_group);
		View row = list.getAdapter().getView(0, null, list);
		// The row joins the group name and the member count with a space. Two members are still
		// talking after the user left.
		assertEquals("合唱团 2人正在通话", ((TextView) row.findViewById(R.id.text_display_name)).getText() + " "
				+ ((TextView) row.findViewById(R.id.text_num_of_member)).getText());
		row.performClick();
		DCallGroupActivity again = (DCallGroupActivity) AndroidHost.launchNext();
		// On rejoining, only wang reports having joined, and the new screen waits for wang's tick.
		first.tellJoined(user.card, invitation);
		AndroidHost.idleUntil(() -> members(again).contains("王芳 connected"));
		again.findViewById(R.id.btn_hangup).performClick();
		AndroidHost.idleUntil(again::isFinishing);
		// wang is closed here. an stays connected to place the next call.
		first.close();

		// an hosts this group, with wang and the user as members.
		StandInServer.Group band = createGroupAs(an, "乐队", wang, user);
		second.callGroup(user.card, band);
		DCallGroupActivity ringing = (DCallGroupActivity) AndroidHost.launchNext();
		assertEquals("乐队", ((TextView) ringing.findViewById(R.id.text_group_name)).getText().toString());
		// While the call rings, the grid shows only the caller, with no tick.
		assertEquals(List.of("安琪"), members(ringing));
		ringing.findViewById(R.id.btn_answer).performClick();
		second.media.await("connected " + user.card);
		AndroidHost.idleUntil(() -> members(ringing).contains("安琪 connected"));
		second.close();
	}

	/** The host's phone creates a group with the app's own request. */
	static StandInServer.Group createGroupAs(AppUser host, String name, AppUser... members) throws Exception {
		// The host's card goes first, then the members in the order given. Each card carries its
		// card XML address from the server.
		List<DataCardEntry> cards = new ArrayList<DataCardEntry>();
		cards.add(new DataCardEntry().setCard(host.card).setCardXmlUrl(StandInServer.start().cardXmlUrl(host.card)));
		for (AppUser member : members) {
			cards.add(new DataCardEntry().setCard(member.card).setCardXmlUrl(StandInServer.start().cardXmlUrl(member.card)));
		}
		// A one-element array lets the callback lambda set the flag, because a lambda cannot
		// assign to a captured local variable.
		boolean[] created = new boolean[1];
		// The request runs while host.sending() is open, and try-with-resources closes it once the
		// wait ends.
		try (AutoCloseable phone = host.sending()) {
			HttpLogicGroupAction create = new HttpLogicGroupAction((succeed, values) -> created[0] = succeed);
			create.create(name, cards);
			// create only fills in the request, and requestStart sends it. The wait ends when the
			// callback reports success.
			create.requestStart();
			AndroidHost.idleUntil(() -> created[0]);
		}
		// Finds the new group by name and host and takes the first match. If the same host reused
		// a name, this would return whichever group the server lists first.
		return StandInServer.start().groups(group -> group.name.equals(name) && group.host.equals(host.card)).get(0);
	}

	/** The members a call screen shows, each marked when connected. */
	static List<String> members(DCallGroupActivity call) {
		GridView grid = call.findViewById(R.id.grid_member);
		List<String> members = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			// A cell's display name gets " connected" appended when its tick image is visible. For
			// example, "王芳 connected" is one connected member, and a bare name is a member still
			// waiting.
			members.add(((TextView) row.findViewById(R.id.text_display_name)).getText()
					+ (row.findViewById(R.id.img_tick).getVisibility() == View.VISIBLE ? " connected" : ""));
		}
		return members;
	}
}
