/*
 * Checks the replies to the user's post. Two other users reply through HttpLogicReview, and the
 * detail page shows two unread. Its button starts DWelrerenRespondActivity for a result, which
 * lists both replies and brings the post's unread count on the server to zero. Putting the first
 * replier on the blacklist takes a confirm and is recorded on the server. Going back hands the
 * replies screen's result to the detail page by hand, which then hides the unread count. reply
 * sends as another user's phone, and row finds a list row by its text.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.welreren.listene.HttpLogicReview;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishBase;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.fragment.DPublishFragmentTest;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.standin.server.StandInServer;

/**
 * A tall screen, as in DWelrerenDetailActivityTest, so openMyPost finds the row laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DWelrerenRespondActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theRepliesToMyPostAreReadAndAReplierIsPutOnTheBlacklist() throws Exception {
		AppUser an = AppUser.register("an2222", "安琪");
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DPublishFragmentTest.logIn(user);
		DPublishFragmentTest.publish("单车", "周末骑行");
		StandInServer server = StandInServer.start();
		// The server's record of the user's first post, read later for its unread count.
		StandInServer.Post post = server.post(server.getAccount(user.card).posts.get(0));
		reply(an, post, "我也去", "good");
		reply(wang, post, "算我一个", "bad");

		DWelrerenDetailActivity detail = DWelrerenDetailActivityTest.openMyPost(user.start(), 0);
		TextView unread = detail.findViewById(R.id.text_unread_number);
		// Both replies count as unread until the replies screen opens.
		AndroidHost.idleUntil(() -> "2".equals(unread.getText().toString()));
		detail.findViewById(R.id.btn_unread_respond).performClick();
		// Robolectric only records the start for a result, so the test launches the activity from
		// the recorded intent and later delivers the result itself.
		ShadowActivity.IntentForResult toReplies = shadowOf(detail).getNextStartedActivityForResult();
		DWelrerenRespondActivity replies = AndroidHost.launch(DWelrerenRespondActivity.class, toReplies.intent);
		ListView list = replies.findViewById(R.id.list_respond);
		// two replies and the list's load-more foot
		AndroidHost.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Opening the replies marks them read on the server.
		AndroidHost.idleUntil(() -> post.unread == 0);

		View anRow = row(list, "我也去");
		assertEquals("安琪", ((TextView) anRow.findViewById(R.id.text_name)).getText().toString());
		anRow.findViewById(R.id.btn_blackList).performClick();
		AndroidHost.idleUntil(() -> replies.findViewById(R.id.btn_confirm) != null);
		replies.findViewById(R.id.btn_confirm).performClick();
		// The blacklist holds exactly an's card; wang, who also replied, is not on it.
		AndroidHost.idleUntil(() -> List.of(an.card).equals(server.getAccount(user.card).blacks));

		replies.findViewById(R.id.btn_left).performClick();
		// Passes the replies screen's result code and intent to the detail page, as a real return
		// would.
		shadowOf(detail).receiveResult(toReplies.intent, shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
		// With no unread replies left, the count is INVISIBLE.
		assertEquals(View.INVISIBLE, unread.getVisibility());
	}

	private static View row(ListView list, String content) {
		// Each row is rebuilt from the adapter; rows without text_content, such as the load-more
		// foot, fail the null check and are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView text = row.findViewById(R.id.text_content);
			if (text != null && content.equals(text.getText().toString())) {
				return row;
			}
		}
		// Fails the test when no row shows the text.
		throw new AssertionError("no reply " + content);
	}

	/** Someone replies to the post from their own phone: the app's reply request, signed with their card and password. */
	private static void reply(AppUser replier, StandInServer.Post post, String text, String appraise) throws Exception {
		StandInServer server = StandInServer.start();
		DataPublishBase base = new DataPublishBase();
		// The request is given only the post id, the post's keyword and the replier's card XML
		// URL.
		base.setPostId(post.id);
		DataPublishDetail detail = new DataPublishDetail();
		detail.setPublishBase(base);
		detail.setKeyword(post.keyword);
		DataCardXmlInfo replierCard = new DataCardXmlInfo();
		replierCard.setCardXmlUrl(server.cardXmlUrl(replier.card));
		// A one-element array, because the lambda can capture only effectively final variables.
		boolean[] sent = new boolean[1];
		// try-with-resources closes the replier's sending context even when the wait throws.
		try (AutoCloseable phone = replier.sending()) {
			new HttpLogicReview(detail, replierCard, text, appraise, (succeed, objects) -> sent[0] = succeed).requestStart();
			// A failed send leaves sent false, so it never meets the wait.
			AndroidHost.idleUntil(() -> sent[0]);
		}
	}
}
