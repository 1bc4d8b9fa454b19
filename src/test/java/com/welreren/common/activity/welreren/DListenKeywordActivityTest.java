/*
 * Tests the keyword stream and the nearby stream opened from the listening home, and holds the
 * static helpers that other tests reuse. streamWith publishes as one user, follows as another and
 * opens the keyword's stream; open finds a home row by its leading text; row and contents read
 * what a post list shows. The fields hold the users, the home list and the post counts that
 * listeningHome records for this class's two tests, which read them after a stream is opened. Rows
 * are always matched by their text, never by their position.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.fragment.DListenFragmentTest;
import com.welreren.common.fragment.DPublishFragmentTest;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DListenKeywordActivityTest {
	private AppUser mWang;
	private AppUser mUser;
	private ListView mHome;
	/**
	 * Posts under 露营 on the server when the home was opened, earlier tests' posts included; the
	 * home row reads "露営 N N" before the stream is read and "露营 N 0" after.
	 */
	private int mCamping;
	/**
	 * Posts whose location is the phone's place; the 附近 row shows this count the same way.
	 */
	private int mNearby;

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	/** Someone publishes two posts under 露营 and one under 咖啡 where the phone is; the user follows 露营 and opens the listening home. */
	private DMainActivity listeningHome() throws Exception {
		mWang = AppUser.register("wang11", "王芳");
		mUser = AppUser.register("leaf33", "叶子");
		DPublishFragmentTest.publishAs(mWang, "露营", "周末骑行");
		DPublishFragmentTest.publishAs(mWang, "露营", "换了新车");
		DPublishFragmentTest.publishAs(mWang, "咖啡", "新开的店");
		DPublishFragmentTest.logIn(mUser);
		DListenFragmentTest.follow("露营");
		AndroidHost.locate("浙江省", "杭州市", "西湖区", "文三路", "30.27", "120.15");
		DMainActivity main = mUser.start();
		mHome = main.findViewById(R.id.list_listen);
		// the server keeps the posts of earlier tests too
		mCamping = StandInServer.start().posts(post -> post.keyword.equals("露营")).size();
		mNearby = StandInServer.start().posts(post -> post.location.equals("浙江省杭州市西湖区")).size();
		// Both counts are taken from the server after publishing, so the awaited row texts stay
		// right however many posts earlier tests left behind.
		AndroidHost.idleUntil(() -> DListenFragmentTest.rows(mHome).containsAll(
				List.of("露营 " + mCamping + " " + mCamping, "附近 " + mNearby + " " + mNearby)));
		return main;
	}

	/** Opens the row of the listening home that starts with the text. */
	private DListenKeywordActivity open(String row) throws Exception {
		return open(mHome, row);
	}

	/** Opens the row of the listening home that starts with the text: a keyword, or 附近 for the place. */
	public static DListenKeywordActivity open(ListView home, String row) throws Exception {
		// Rows read as the name, a space, then the counts, so the name plus a space is matched;
		// without the space, "露营" would also match a longer keyword that starts with it.
		AndroidHost.idleUntil(() -> DListenFragmentTest.rows(home).stream().anyMatch(shown -> shown.startsWith(row + " ")));
		for (int i = 0; i < home.getChildCount(); i++) {
			View view = home.getChildAt(i);
			TextView count = view.findViewById(R.id.text_count);
			TextView keyword = view.findViewById(R.id.text_content);
			// A counted row with no text_content view is taken as the place row, so open(home,
			// "附近") clicks it; rows without text_count are skipped.
			if (count != null && (keyword == null ? "附近" : keyword.getText().toString()).equals(row)) {
				view.performClick();
				return (DListenKeywordActivity) AndroidHost.launchNext();
			}
		}
		throw new AssertionError("no row " + row);
	}

	/** Someone publishes a post under the keyword; the user follows the keyword and opens its stream. */
	public static DListenKeywordActivity streamWith(AppUser author, AppUser user, String keyword, String content) throws Exception {
		DPublishFragmentTest.publishAs(author, keyword, content);
		DPublishFragmentTest.logIn(user);
		DListenFragmentTest.follow(keyword);
		// The user's main activity is started only after the follow, and the keyword's row is
		// opened from its listening list.
		return open((ListView) user.start().findViewById(R.id.list_listen), keyword);
	}

	/** The row of the post with the text in a stream, once shown. */
	public static View row(DListenKeywordActivity stream, String content) throws Exception {
		ListView posts = stream.findViewById(R.id.list_listen_details);
		// Waits for the text first, then returns the row's view itself, so callers can click
		// buttons inside that row.
		AndroidHost.idleUntil(() -> contents(posts).contains(content));
		for (int i = 0; i < posts.getChildCount(); i++) {
			TextView text = posts.getChildAt(i).findViewById(R.id.text_content);
			if (text != null && text.getText().toString().equals(content)) {
				return posts.getChildAt(i);
			}
		}
		throw new AssertionError("no post " + content);
	}

	@Test
	public void aKeywordsPostsAreReadTheirCountSeenAndTheKeywordNoLongerListenedTo() throws Exception {
		listeningHome();
		DListenKeywordActivity stream = open("露营");
		assertEquals("露营", ((TextView) stream.findViewById(R.id.text_title)).getText().toString());
		ListView posts = stream.findViewById(R.id.list_listen_details);
		AndroidHost.idleUntil(() -> contents(posts).containsAll(List.of("周末骑行", "换了新车")));
		StandInServer.Follow follow = StandInServer.start().getAccount(mUser.card).follows.get("露营");
		// Reading the stream must mark all of the keyword's posts as seen on the server; once
		// follow.seen reaches mCamping, the home row must show 0 unread.
		AndroidHost.idleUntil(() -> follow.seen == mCamping);
		AndroidHost.idleUntil(() -> DListenFragmentTest.rows(mHome).contains("露营 " + mCamping + " 0"));

		AndroidHost.idleUntil(() -> stream.findViewById(R.id.btn_cancel_listen).isShown());
		stream.findViewById(R.id.btn_cancel_listen).performClick();
		// The confirm button is in a dialog opened by the cancel click, so it is polled first.
		AndroidHost.idleUntil(() -> stream.findViewById(R.id.btn_confirm) != null);
		stream.findViewById(R.id.btn_confirm).performClick();
		AndroidHost.idleUntil(stream::isFinishing);
		// Stopping listening must remove the follow from the account on the server, not only close
		// the screen.
		assertFalse(StandInServer.start().getAccount(mUser.card).follows.containsKey("露营"));
	}

	@Test
	public void thePostsWhereThePhoneIsAreReadAndTheirCountSeen() throws Exception {
		listeningHome();
		DListenKeywordActivity stream = open("附近");
		ListView posts = stream.findViewById(R.id.list_listen_details);
		AndroidHost.idleUntil(() -> contents(posts).containsAll(List.of("周末骑行", "换了新车", "新开的店")));
		StandInServer.Account account = StandInServer.start().getAccount(mUser.card);
		// Place counts are kept per location string in placesSeen; comparing through
		// Integer.valueOf(...).equals stays false, not failing, while the map still has no entry.
		AndroidHost.idleUntil(() -> Integer.valueOf(mNearby).equals(account.placesSeen.get("浙江省杭州市西湖区")));
	}

	/** The texts of the posts (or adverts) that a list shows. */
	public static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView content = list.getChildAt(i).findViewById(R.id.text_content);
			if (content != null && content.getText().length() > 0) {
				contents.add(content.getText().toString());
			}
		}
		return contents;
	}
}
