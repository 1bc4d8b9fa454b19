/*
 * Replies to another user's post from the reply screen twice: once with a bad mark, and once after
 * the screen is recreated. Each time it checks the reply text, and the first time the mark, on the
 * post on the server. toRespond opens the post in the replying user's stream and takes the intent
 * its reply button started for a result, so each test can launch the reply screen directly with
 * that intent.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DRespondWelrerenActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aReplyWithABadMarkReachesThePost() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		DRespondWelrerenActivity respond = AndroidHost.launch(DRespondWelrerenActivity.class, toRespond(wang));

		// Send is disabled until a reply is written.
		assertFalse(respond.findViewById(R.id.btn_right_text).isEnabled());
		((EditText) respond.findViewById(R.id.edit_complaint_content)).setText("路太远了");
		respond.findViewById(R.id.imgBnt_bad).performClick();
		respond.findViewById(R.id.btn_right_text).performClick();
		AndroidHost.idleUntil(respond::isFinishing);
		StandInServer.Post post = lastPost(wang);
		assertEquals("路太远了", post.answers.get(0).content);
		// A single click on the bad button must add exactly one bad mark to the post.
		assertEquals(1, post.bad);
	}

	@Test
	public void aReplyWrittenAfterTheScreenIsRecreatedStillReachesThePost() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		// setup then recreate destroys the activity and builds it again, and get returns the
		// rebuilt instance, which must still send the reply.
		DRespondWelrerenActivity respond = Robolectric.buildActivity(DRespondWelrerenActivity.class, toRespond(wang))
				.setup().recreate().get();
		// The rebuilt screen's views are polled before writing into them.
		AndroidHost.idleUntil(() -> respond.findViewById(R.id.edit_complaint_content) != null);

		((EditText) respond.findViewById(R.id.edit_complaint_content)).setText("路太远了");
		respond.findViewById(R.id.btn_right_text).performClick();
		AndroidHost.idleUntil(respond::isFinishing);
		StandInServer.Post post = lastPost(wang);
		assertEquals("路太远了", post.answers.get(0).content);
	}

	/** Opens a friend's post in the user's keyword stream and returns the intent of its reply button. */
	private static Intent toRespond(AppUser wang) throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		DListenKeywordActivity stream = DListenKeywordActivityTest.streamWith(wang, user, "徒步", "周末去爬山");
		DListenKeywordActivityTest.row(stream, "周末去爬山").findViewById(R.id.btn_respond).performClick();
		return shadowOf(stream).getNextStartedActivityForResult().intent;
	}

	private static StandInServer.Post lastPost(AppUser wang) throws Exception {
		StandInServer server = StandInServer.start();
		// The author's last post is the one replied to, since toRespond publishes it just before;
		// any posts from earlier tests come ahead of it.
		return server.post(server.getAccount(wang.card).posts.get(server.getAccount(wang.card).posts.size() - 1));
	}
}
