package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.peoples.HttpLogicPeopleSea;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.fragment.DFriendFragmentTest;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DPeopleSeaActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void peopleWhoLookedForTheSameTopicAreFoundAndAChatOpensWithThem() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		lookFor(wang, "登山");
		DPeopleSeaActivity sea = open(user.start());
		// A blank topic is refused with a toast before any request is sent, so the toast is
		// checked without waiting.
		find(sea, " ");
		assertEquals(sea.getString(R.string.callga_input_find_key), ShadowToast.getTextOfLatestToast());
		find(sea, "潜水");
		// Nobody looked for "潜水", so the "no one found" toast arrives only after the server
		// answers, and the test waits for it.
		AndroidHost.idleUntil(() -> sea.getString(R.string.callga_no_find_topic_people).equals(ShadowToast.getTextOfLatestToast()));
		find(sea, "登山");
		DPeopleSeaResultActivity result = (DPeopleSeaResultActivity) AndroidHost.launchNext();
		ListView list = result.findViewById(R.id.list_people_sea_result);
		assertEquals(2, list.getAdapter().getCount());
		// The row at position 0 shows the topic that was looked for.
		assertEquals("登山", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text_topic)).getText().toString());

		list.getAdapter().getView(0, null, list).performClick();
		DChatActivity chat = (DChatActivity) AndroidHost.launchNext();
		// The chat is aimed at the person found: the card in the intent's "user_info" extra is
		// wang's, and the title shows wang's registered nickname.
		assertEquals(wang.card, ((DataCardXmlInfo) chat.getIntent().getParcelableExtra("user_info")).getCard());
		assertEquals("王芳", ((TextView) chat.findViewById(R.id.text_title)).getText().toString());
	}

	/** The other party looks for the topic on their own phone: the app's request, signed with their card and password. */
	private static void lookFor(AppUser other, String topic) throws Exception {
		// A one-element array lets the callback lambda set a flag the wait can read, since a
		// lambda may capture only effectively final locals.
		boolean[] found = new boolean[1];
		try (AutoCloseable phone = other.sending()) {
			new HttpLogicPeopleSea(topic, StandInServer.start().cardXmlUrl(other.card), (succeed, objects) -> found[0] = succeed).requestStart();
			// The wait stays inside the try block, so the reply comes back before the phone scope
			// is closed.
			AndroidHost.idleUntil(() -> found[0]);
		}
	}

	/** Opens the people sea from the head of the main screen's friend tab. */
	private static DPeopleSeaActivity open(DMainActivity main) throws Exception {
		ListView list = DFriendFragmentTest.friendTab(main);
		// Position 1 of the friend tab's list opens the people sea; position 0 opens the Wi-Fi
		// zone home, as DWifiHomeActivityTest.open uses it.
		list.getAdapter().getView(1, null, list).performClick();
		return (DPeopleSeaActivity) AndroidHost.launchNext();
	}

	private static void find(DPeopleSeaActivity sea, String topic) {
		((EditText) sea.findViewById(R.id.edit_topic)).setText(topic);
		// find() does not wait; each caller waits for whatever the search should produce, such as
		// a toast or the next activity.
		sea.findViewById(R.id.btn_find).performClick();
	}
}
