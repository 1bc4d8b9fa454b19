/*
 * Checks how chat messages reach the user. An offline message uploaded before login shows up in
 * the friend tab and the local chat record, and then leaves the server. A ChatPeer message while
 * the main screen is paused raises notification 1; its intent, run through
 * DNotificationHandleService, opens the chat and the notification is then cancelled. Offline and
 * chat messages arriving together update that one notification with a running count, and a message
 * whose sender's card the server cannot give gets no receipt. Tests that send chat wait for
 * connStep "3" on the main screen first, and sendOffline uploads as the sender's phone with
 * UploadMessage.
 */
package com.welreren.common.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.offmessage.xmldata.DataTalk;
import com.welreren.base.service.access.chat.record.CDBChatMessageRecord;
import com.welreren.base.service.xmpp.chat.UploadMessage;
import com.welreren.base.service.xmpp.chat.data.ChatMessage;
import com.welreren.common.AppUser;
import com.welreren.common.ChatPeer;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DChatActivity;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.fragment.DFriendFragmentTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DMessageServiceTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aMessageSentWhileTheUserWasOfflineArrivesAtLoginFromTheOfflineServer() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		sendOffline(wang, user.card, "晚上见");
		StandInServer.Account account = StandInServer.start().getAccount(user.card);
		// The upload is stored in the server's offline list for the user before they log in.
		assertEquals(1, account.offline.size());

		DMainActivity main = user.start();
		ListView conversations = DFriendFragmentTest.friendTab(main);
		// The friend tab shows the offline message with one unread.
		AndroidHost.idleUntil(() -> DFriendFragmentTest.rows(conversations).contains("王芳 晚上见 1"));
		// The message is also saved in the local chat record kept for wang's card.
		assertEquals("晚上见", new CDBChatMessageRecord(wang.card).getItemByTimeDisplay(0, 10).get(0).getDataTalk().getContent());
		// After the fetch, the server's offline list for the user is empty.
		AndroidHost.idleUntil(account.offline::isEmpty);
	}

	@Test
	public void aMessageWithNoScreenOpenIsNotifiedAndTheNotificationOpensTheChat() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		// String.valueOf turns a missing value into "null", so the wait goes on until connStep
		// reads "3".
		AndroidHost.idleUntil(() -> "3".equals(String.valueOf(main.getData("connStep"))));
		// the user leaves the app
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		ChatPeer peer = new ChatPeer(wang);
		try {
			peer.sendText(user.card, "在吗");
			NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// getNotification(1) stays null until the chat notification is posted under id 1.
			AndroidHost.idleUntil(() -> shadowOf(notifications).getNotification(1) != null);
			Notification notification = shadowOf(notifications).getNotification(1);
			assertEquals("王芳", shadowOf(notification).getContentTitle().toString());
			assertEquals("在吗", shadowOf(notification).getContentText().toString());

			// Robolectric does not fire PendingIntents, so the saved intent is handed to the
			// service by hand.
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			Robolectric.buildService(DNotificationHandleService.class, tap).create().startCommand(0, 1);
			Activity next;
			// Activities started before the chat screen are skipped until DChatActivity is
			// reached.
			do {
				next = AndroidHost.launchNext();
			} while (!(next instanceof DChatActivity));
			DChatActivity chat = (DChatActivity) next;
			ListView list = chat.findViewById(R.id.list_message);
			// The adapter holds two entries, and the received message is at position 1.
			AndroidHost.idleUntil(() -> list.getAdapter().getCount() == 2);
			assertEquals("在吗", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_message_content)).getText().toString());
			// Opening the chat removes the notification.
			AndroidHost.idleUntil(() -> shadowOf(notifications).getNotification(1) == null);
		} finally {
			peer.close();
		}
	}

	@Test
	public void anOfflineMessageFetchedAfterAChatMessageIsNotifiedOnce() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		AndroidHost.idleUntil(() -> "3".equals(String.valueOf(main.getData("connStep"))));
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ChatPeer peer = new ChatPeer(wang);
		try {
			// each chat message makes the app fetch the offline messages too
			sendOffline(wang, user.card, "晚上见");
			peer.sendText(user.card, "在吗");
			// The notification text ends on the offline message, which is fetched after the chat
			// message.
			AndroidHost.idleUntil(() -> shadowOf(notifications).getNotification(1) != null
					&& "晚上见".equals(shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString()));
			sendOffline(wang, user.card, "不见不散");
			peer.sendText(user.card, "好的");
			// The second round updates the same id 1 with the newest offline text.
			AndroidHost.idleUntil(() -> "不见不散".equals(shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString()));
			// Four new messages, two chat and two offline, each counted once.
			assertEquals("王芳(4条新消息)", shadowOf(shadowOf(notifications).getNotification(1)).getContentTitle().toString());
		} finally {
			peer.close();
		}
	}

	@Test
	public void aMessageWhoseSenderCannotBeLookedUpGetsNoReceipt() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		AndroidHost.idleUntil(() -> "3".equals(String.valueOf(main.getData("connStep"))));
		ChatPeer peer = new ChatPeer(wang);
		try {
			// the server cannot give the sender's card for a while
			StandInServer.Account sender = StandInServer.start().getAccount(wang.card);
			// The password is kept so it can be put back after the first lookup.
			String password = sender.password;
			sender.password = null;
			List<StandInServer.Request> sent = StandInServer.start().received;
			peer.sendText(user.card, "在吗");
			// The wait ends when the app has asked for wang's basics, the lookup that fails.
			AndroidHost.idleUntil(() -> sent.stream().anyMatch(request -> request.action.equals("userInfo!getUserBasics")
					&& wang.card.equals(request.get("card"))));
			// With the password back, the second message's lookup succeeds.
			sender.password = password;
			// sendText returns the message id, which is matched against peer.receipts.
			String second = peer.sendText(user.card, "晚上见");
			AndroidHost.idleUntil(() -> peer.receipts.contains(second));
			// the first stays unreceipted, so the sender's phone uploads it as an offline message
			assertEquals(List.of(second), peer.receipts);
		} finally {
			peer.close();
		}
	}

	/** The sender's phone uploads a text for the card to the offline-message server, with the app's own request. */
	private static void sendOffline(AppUser sender, String card, String text) throws Exception {
		// An OnMsg text talk with a time id to the millisecond, in the pattern given below.
		DataTalk talk = new DataTalk();
		talk.setFun(DataTalk.Func.OnMsg);
		talk.setContentType(DataTalk.ContentType.text);
		talk.setContent(text);
		talk.setTimeId(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA).format(new Date()));
		boolean[] sent = new boolean[1];
		// The sender's sending context is closed after the upload, even when the wait throws.
		try (AutoCloseable phone = sender.sending()) {
			new UploadMessage().uploadChatMessage(new ChatMessage(sender.card, card, talk), (succeed, objects) -> sent[0] = succeed);
			AndroidHost.idleUntil(() -> sent[0]);
		}
	}
}
