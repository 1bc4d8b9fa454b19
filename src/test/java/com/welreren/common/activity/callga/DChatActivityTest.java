/*
 * Exercises the chat screen with wang connected as a ChatPeer that records every message it
 * receives. It covers five cases: text, emoji and location messages; a picture and a voice note
 * that are uploaded and arrive as addresses; resending a message that failed while the server was
 * unreachable; loading older messages and deleting one; and where a tap on each sender's head
 * leads. friendPage and chatWithFriend register the users, start the app and keep the peer and the
 * user in fields, and closePeer closes the peer after every test. row skips the list's load-more
 * head, so message index 0 is the first message shown.
 */
package com.welreren.common.activity.callga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.base.utils.Hbutils;
import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.access.chat.record.CDBChatMessageRecord;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.fragment.DFriendFragmentTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.belroto.android.AndroidHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DChatActivityTest {
	/**
	 * Set by friendPage or by the head test, and closed by closePeer when set.
	 */
	private ChatPeer mPeer;
	private AppUser mUser;

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@After
	public void closePeer() {
		if (mPeer != null) {
			mPeer.close();
		}
	}

	/** Registers a friend, online over chat, and the user, starts the app and adds the friend, whose page it returns. */
	private DContactsUserInfoActivity friendPage() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		mUser = AppUser.register("leaf33", "叶子");
		mUser.start();
		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		mPeer = new ChatPeer(wang);
		return page;
	}

	/** Opens the chat with the friend from the friend's page. */
	private DChatActivity chatWithFriend() throws Exception {
		DContactsUserInfoActivity page = friendPage();
		page.findViewById(R.id.btn_send_message).performClick();
		return (DChatActivity) AndroidHost.launchNext();
	}

	@Test
	public void textEmojiAndPlaceReachTheFriend() throws Exception {
		DChatActivity chat = chatWithFriend();
		EditText edit = chat.findViewById(R.id.edit_message);
		// The send button stays invisible while the input is empty.
		assertEquals(View.INVISIBLE, chat.findViewById(R.id.btn_send_message).getVisibility());
		// Clicking send with only a space must not send anything. The check below that the peer
		// received exactly one message shows this.
		edit.setText(" ");
		chat.findViewById(R.id.btn_send_message).performClick();
		edit.setText("你好");
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send_message).getVisibility());
		chat.findViewById(R.id.btn_send_message).performClick();
		// Only the text message reaches the peer; the blank one did not.
		AndroidHost.idleUntil(() -> mPeer.received.size() == 1);
		assertEquals("你好", mPeer.received.get(0).getContent());
		assertEquals("你好", ((TextView) row(chat, 0).findViewById(R.id.text_message_content)).getText().toString());

		chat.findViewById(R.id.btn_face_toggle).performClick();
		AndroidHost.idleUntil(() -> chat.findViewById(R.id.grid_face) != null);
		GridView faces = chat.findViewById(R.id.grid_face);
		// Tapping the first face sends it at once as an emoji message with its bracketed tag.
		faces.getAdapter().getView(0, null, faces).performClick();
		AndroidHost.idleUntil(() -> mPeer.received.size() == 2);
		assertEquals(DataTalk.ContentType.emoji, mPeer.received.get(1).getContentType());
		assertEquals("[握手]", mPeer.received.get(1).getContent());

		// Sets the device's location: province, city, district, street, latitude and longitude.
		// The message carries only latitude and longitude with six decimals each, so 30.28 and
		// 120.15 arrive as 30.280000,120.150000.
		AndroidHost.locate("浙江省", "杭州市", "西湖区", "文三路", "30.28", "120.15");
		chat.findViewById(R.id.btn_more_toggle).performClick();
		AndroidHost.idleUntil(() -> chat.findViewById(R.id.btn_chat_more_Location).isShown());
		chat.findViewById(R.id.btn_chat_more_Location).performClick();
		AndroidHost.idleUntil(() -> mPeer.received.size() == 3);
		assertEquals(DataTalk.ContentType.location, mPeer.received.get(2).getContentType());
		assertEquals("30.280000,120.150000", mPeer.received.get(2).getContent());

		// a place sent from somewhere else is the new one, not the one kept from before
		AndroidHost.locate("四川省", "成都市", "青羊区", "人民路", "30.66", "104.06");
		chat.findViewById(R.id.btn_chat_more_Location).performClick();
		AndroidHost.idleUntil(() -> mPeer.received.size() == 4);
		assertEquals("30.660000,104.060000", mPeer.received.get(3).getContent());
	}

	@Test
	public void picturesAndVoiceGoUpAndReachTheFriendAsTheirAddress() throws Exception {
		DChatActivity chat = chatWithFriend();
		File picture = new File(chat.getCacheDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 800 by 600 PNG written to the cache directory serves as the picture that the
			// album pick returns.
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		chat.findViewById(R.id.btn_more_toggle).performClick();
		AndroidHost.idleUntil(() -> chat.findViewById(R.id.btn_chat_more_album).isShown());
		chat.findViewById(R.id.btn_chat_more_album).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		// Answers the album request with the picture's file URI, as if the user had chosen it.
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		AndroidHost.idleUntil(() -> mPeer.received.size() == 1);
		assertEquals(DataTalk.ContentType.image, mPeer.received.get(0).getContentType());
		// getAttachNet holds the uploaded file's address, and fetching it must return data.
		assertTrue(fetch(mPeer.received.get(0).getAttachNet()).length > 0);

		chat.findViewById(R.id.btn_voice_toggle).performClick();
		AndroidHost.idleUntil(() -> chat.findViewById(R.id.img_btn_record_voice).isShown());
		View record = chat.findViewById(R.id.img_btn_record_voice);
		// Releasing the button right after pressing it makes a recording that is too short. It
		// only shows a toast, and nothing is sent.
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(chat.getString(R.string.text_record_too_short), ShadowToast.getTextOfLatestToast());
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// While the button is held, speak writes 1500 ms of frames into the recording file. The
		// message arrives with the content 1'', so the length is given in whole seconds.
		speak(chat, 1500);
		record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AndroidHost.idleUntil(() -> mPeer.received.size() == 2);
		assertEquals(DataTalk.ContentType.voice, mPeer.received.get(1).getContentType());
		assertEquals("1''", mPeer.received.get(1).getContent());
		assertTrue(fetch(mPeer.received.get(1).getAttachNet()).length > 0);
	}

	@Test
	public void aMessageThatFailedIsSentAgain() throws Exception {
		DChatActivity chat = chatWithFriend();
		// The peer goes offline before the send, so the retried message has to wait on the server.
		mPeer.close();
		StandInServer server = StandInServer.start();
		// With the server unreachable, the send fails and the row shows its failure icon. The
		// finally block restores reachability even if the wait fails.
		server.reachable = false;
		try {
			((EditText) chat.findViewById(R.id.edit_message)).setText("在吗");
			chat.findViewById(R.id.btn_send_message).performClick();
			AndroidHost.idleUntil(() -> row(chat, 0).findViewById(R.id.img_message_send_failed).getVisibility() == View.VISIBLE);
		} finally {
			server.reachable = true;
		}
		// Tapping the failed row opens a dialog whose second button is the retry.
		row(chat, 0).performClick();
		AndroidHost.idleUntil(() -> chat.findViewById(R.id.btn2) != null);
		assertEquals(chat.getString(R.string.text_try_again), ((TextView) chat.findViewById(R.id.btn2)).getText().toString());
		chat.findViewById(R.id.btn2).performClick();
		// the friend is offline: the message waits on the offline-message server
		Collection<String> waiting = server.getAccount(mPeer.user.card).offline.values();
		AndroidHost.idleUntil(() -> waiting.size() == 1);
		// After a successful resend, the failure icon is gone.
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.img_message_send_failed).getVisibility());
		// The stored offline message, fetched from its address, must contain the text encoded by
		// Hbutils.URIEncoder.
		assertTrue(new String(fetch(waiting.iterator().next()), StandardCharsets.UTF_8).contains(Hbutils.URIEncoder("在吗", null)));
	}

	@Test
	public void olderMessagesLoadAboveAndOneIsDeleted() throws Exception {
		DContactsUserInfoActivity page = friendPage();
		String wang = mPeer.user.card;
		// the app orders messages by the time they arrive, so each is sent once the one before is in
		for (int i = 1; i <= 21; i++) {
			mPeer.sendText(mUser.card, "第" + i + "条");
			int sent = i;
			// Waits until the local record store holds i messages. Reading up to 30 covers all 21.
			AndroidHost.idleUntil(() -> new CDBChatMessageRecord(wang).getItemByTimeDisplay(0, 30).size() == sent);
		}
		page.findViewById(R.id.btn_send_message).performClick();
		DChatActivity chat = (DChatActivity) AndroidHost.launchNext();
		ListView list = chat.findViewById(R.id.list_message);
		AndroidHost.idleUntil(() -> list.getAdapter().getCount() >= 21);
		// the first page holds the newest twenty; reaching the top of the list loads the rest
		Field scroll = AbsListView.class.getDeclaredField("mOnScrollListener");
		scroll.setAccessible(true);
		((AbsListView.OnScrollListener) scroll.get(list)).onScroll(list, 0, 5, list.getAdapter().getCount());
		// Before loading, the adapter holds the head plus the newest 20 messages, 21 positions.
		// Afterwards it holds the head plus all 21 messages, 22 positions.
		AndroidHost.idleUntil(() -> list.getAdapter().getCount() == 22);
		assertEquals("第1条", text(row(chat, 0)));

		// Long-pressing 第2条 and choosing the dialog's second button deletes it, so 第3条 moves up.
		// The record store then keeps 20 messages.
		row(chat, 1).performLongClick();
		AndroidHost.idleUntil(() -> chat.findViewById(R.id.btn2) != null);
		chat.findViewById(R.id.btn2).performClick();
		AndroidHost.idleUntil(() -> list.getAdapter().getCount() == 21);
		assertEquals("第3条", text(row(chat, 1)));
		assertEquals(20, new CDBChatMessageRecord(wang).getItemByTimeDisplay(0, 30).size());
	}

	@Test
	public void theHeadsInAChatOpenThePageThatFitsTheSender() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser an = AppUser.register("an2222", "安琪");
		mUser = AppUser.register("leaf33", "叶子");
		mUser.start();
		DAddContactsActivityTest.addContact(wang.card);
		DMainActivity main = AndroidHost.launch(DMainActivity.class, null);
		ListView conversations = DFriendFragmentTest.friendTab(main);
		mPeer = new ChatPeer(wang);
		ChatPeer stranger = new ChatPeer(an);
		mPeer.sendText(mUser.card, "在吗");
		stranger.sendText(mUser.card, "你好");
		stranger.close();
		AndroidHost.idleUntil(() -> DFriendFragmentTest.rows(conversations).size() == 2);

		// rows gives each conversation as its name, last message and unread count. Adding 3 turns
		// that index into an adapter position, because the adapter has three positions ahead of
		// those rows.
		int wangRow = DFriendFragmentTest.rows(conversations).indexOf("王芳 在吗 1") + 3;
		conversations.getAdapter().getView(wangRow, null, conversations).performClick();
		DChatActivity chat = (DChatActivity) AndroidHost.launchNext();
		// The count includes the head: one received message makes 2, and the message the user
		// sends makes 3.
		AndroidHost.idleUntil(() -> ((ListView) chat.findViewById(R.id.list_message)).getAdapter().getCount() == 2);
		((EditText) chat.findViewById(R.id.edit_message)).setText("在");
		chat.findViewById(R.id.btn_send_message).performClick();
		AndroidHost.idleUntil(() -> ((ListView) chat.findViewById(R.id.list_message)).getAdapter().getCount() == 3);
		// Row 1 is the user's own message, and tapping its head only shows a toast.
		row(chat, 1).findViewById(R.id.img_head).performClick();
		assertEquals(chat.getString(R.string.welreren_oneself), ShadowToast.getTextOfLatestToast());
		// Row 0 is wang's message. wang is a contact, so the head opens the contact page.
		row(chat, 0).findViewById(R.id.img_head).performClick();
		DContactsUserInfoActivity friendPage = (DContactsUserInfoActivity) AndroidHost.launchNext();
		assertEquals(wang.card, ((TextView) friendPage.findViewById(R.id.text_card)).getText().toString());

		int anRow = DFriendFragmentTest.rows(conversations).indexOf("安琪 你好 1") + 3;
		conversations.getAdapter().getView(anRow, null, conversations).performClick();
		DChatActivity strangerChat = (DChatActivity) AndroidHost.launchNext();
		AndroidHost.idleUntil(() -> ((ListView) strangerChat.findViewById(R.id.list_message)).getAdapter().getCount() == 2);
		// an is not a contact, so the head opens the add-contact page instead.
		row(strangerChat, 0).findViewById(R.id.img_head).performClick();
		DAddContactsUserInfoActivity strangerPage = (DAddContactsUserInfoActivity) AndroidHost.launchNext();
		assertEquals(an.card, ((TextView) strangerPage.findViewById(R.id.text_card)).getText().toString());
		// The title bar's right button opens a dialog, and its first button leads to a page
		// showing an's card.
		strangerChat.findViewById(R.id.btn_right).performClick();
		AndroidHost.idleUntil(() -> strangerChat.findViewById(R.id.btn1) != null);
		strangerChat.findViewById(R.id.btn1).performClick();
		assertEquals(an.card, ((TextView) AndroidHost.launchNext().findViewById(R.id.text_card)).getText().toString());
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(R.id.text_message_content)).getText().toString();
	}

	/** What the microphone records into the file the app records to: AMR frames of 20 ms each. */
	private static void speak(DChatActivity chat, int milliseconds) throws Exception {
		// mRecordingFile is private in DChatActivity and is read by reflection to find the file
		// the app records into.
		Field field = DChatActivity.class.getDeclaredField("mRecordingFile");
		field.setAccessible(true);
		try (FileOutputStream out = new FileOutputStream((File) field.get(chat))) {
			// Writes the AMR header, then one 32-byte frame per 20 ms: a 0x3C byte followed by 31
			// zero bytes. 1500 ms gives 1500 / 20 = 75 frames.
			out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			for (int i = 0; i < milliseconds / 20; i++) {
				out.write(0x3C);
				out.write(new byte[31]);
			}
		}
	}

	private static byte[] fetch(String url) throws Exception {
		// Reads the whole body found at the address into memory.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The view of the i-th message in the chat, below the list's load-more head. */
	static View row(DChatActivity chat, int i) {
		ListView list = chat.findViewById(R.id.list_message);
		// Position i + 1 skips the load-more head at adapter position 0. Each call builds a new
		// view.
		return list.getAdapter().getView(i + 1, null, list);
	}
}
