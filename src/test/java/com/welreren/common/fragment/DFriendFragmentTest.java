/*
 * Checks the friend tab's conversation list. A contact and a stranger send chat messages through
 * ChatPeer, and the list shows one row per sender with the last text and unread count, while the
 * main screen's badge shows their sum. A long press on a row offers actions that clear its unread
 * count or remove it. friendTab switches the main pager to the tab and returns its list, and rows
 * turns each conversation into "name last-message unread" text; DMessageServiceTest uses both.
 */
package com.welreren.common.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DAddContactsActivityTest;
import com.welreren.common.activity.welreren.DMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DFriendFragmentTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theConversationsCountTheirUnreadMessagesAndOneIsRemoved() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		DAddContactsActivityTest.addContact(wang.card);
		// back on the main screen
		DMainActivity main = AndroidHost.launch(DMainActivity.class, null);
		ListView list = friendTab(main);
		ChatPeer friend = new ChatPeer(wang);
		ChatPeer stranger = new ChatPeer(an);
		// Both peers are closed in finally so their connections end even if the wait fails.
		try {
			friend.sendText(user.card, "在吗");
			friend.sendText(user.card, "晚上吃饭");
			stranger.sendText(user.card, "你好");
			// Row order is not fixed, so each row is found with contains, and size 2 shows one row
			// per sender.
			AndroidHost.idleUntil(() -> rows(list).size() == 2 && rows(list).contains("王芳 晚上吃饭 2") && rows(list).contains("安琪 你好 1"));
		} finally {
			friend.close();
			stranger.close();
		}
		// The badge sums the unread counts: 2 from wang plus 1 from an.
		assertEquals("3", ((TextView) main.findViewById(R.id.text_unread_number)).getText().toString());

		// rows starts at adapter position 3, so adding 3 to a row's index gives its position, e.g.
		// index 0 is position 3.
		int wangRow = rows(list).indexOf("王芳 晚上吃饭 2") + 3;
		list.getAdapter().getView(wangRow, null, list).performLongClick();
		AndroidHost.idleUntil(() -> main.findViewById(R.id.btn_clear_unread) != null);
		main.findViewById(R.id.btn_clear_unread).performClick();
		// Waits for the choices to close before checking the effect.
		AndroidHost.idleUntil(() -> main.findViewById(R.id.btn_clear_unread) == null);
		// Clearing keeps the conversation, now with its unread count hidden, which rows reads as
		// 0.
		AndroidHost.idleUntil(() -> rows(list).contains("王芳 晚上吃饭 0"));
		// The index is looked up again, since clearing may change the row order.
		int anRow = rows(list).indexOf("安琪 你好 1") + 3;
		list.getAdapter().getView(anRow, null, list).performLongClick();
		AndroidHost.idleUntil(() -> main.findViewById(R.id.btn_remove) != null);
		main.findViewById(R.id.btn_remove).performClick();
		AndroidHost.idleUntil(() -> rows(list).equals(List.of("王芳 晚上吃饭 0")));
	}

	/** The friend tab's list of conversations. */
	public static ListView friendTab(DMainActivity main) throws Exception {
		((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(2);
		// The list exists only once the pager has built the tab's view.
		AndroidHost.idleUntil(() -> main.findViewById(R.id.list_friend) != null);
		return main.findViewById(R.id.list_friend);
	}

	/** Each conversation below the three heads as its name, last message and unread count (0 when hidden). */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// A list holding only the three heads gives an empty result.
		for (int i = 3; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView unread = row.findViewById(R.id.text_unread_count);
			rows.add(((TextView) row.findViewById(R.id.text_display_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.text_last_chat_content)).getText() + " "
					+ (unread.getVisibility() == View.VISIBLE ? unread.getText() : "0"));
		}
		return rows;
	}
}
