/*
 * Checks the counts on the listening home. Another user publishes two posts under 骑行 and one under
 * 书店 at the shared place, and the user follows 骑行 and 电影 and is located at that place. The list
 * then shows each followed keyword and the nearby row with their post and new-post counts. follow
 * sends one request per keyword and waits for every answer, and rows reads only rows laid out as
 * children.
 */
package com.welreren.common.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DMainActivity;

import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.standin.server.StandInServer;

/**
 * A tall screen keeps every row laid out, which rows needs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DListenFragmentTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void theListeningHomeCountsTheNewPostsOfMyKeywordsAndOfWhereIAm() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DPublishFragmentTest.publishAs(wang, "骑行", "周末骑行");
		DPublishFragmentTest.publishAs(wang, "骑行", "换了新车");
		DPublishFragmentTest.publishAs(wang, "书店", "新开的店");
		DPublishFragmentTest.logIn(user);
		follow("骑行", "电影");
		// The same place that publishAs uses, so the nearby row counts those posts.
		AndroidHost.locate("浙江省", "杭州市", "西湖区", "文三路", "30.27", "120.15");

		DMainActivity main = user.start();
		ListView list = main.findViewById(R.id.list_listen);
		// The nearby count comes from the server's posts for this district rather than a fixed
		// number.
		int nearby = StandInServer.start().posts(post -> post.location.equals("浙江省杭州市西湖区")).size();
		// 骑行 shows two posts, both new, and 电影 none; 书店 is not followed and has no row.
		// containsAll ignores order and extra rows.
		AndroidHost.idleUntil(() -> rows(list).containsAll(List.of("骑行 2 2", "电影 0 0", "附近 " + nearby + " " + nearby)));
	}

	/** Follows the keywords through the app's service, as the add-listen screen does. */
	public static void follow(String... keywords) throws Exception {
		int[] followed = new int[1];
		for (String keyword : keywords) {
			AppUser.facade().getWelrerenAccess().addListenKeyword(keyword, new IAccessListener.Stub() {
				@Override
				public void onFinish(boolean succeed, ShareDataPack pack) {
					// Counts every finish, success or not, so a failed follow still lets the wait
					// end.
					followed[0]++;
				}
			});
		}
		// Waits until each keyword's request has answered.
		AndroidHost.idleUntil(() -> followed[0] == keywords.length);
	}

	/**
	 * The rows the listening home shows: each keyword, or 附近 for the place, with its post count and
	 * its count of new posts (0 when hidden).
	 */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView keyword = row.findViewById(R.id.text_content);
			TextView count = row.findViewById(R.id.text_count);
			TextView unread = row.findViewById(R.id.text_unread_count);
			// Rows without count text, or with it empty, are left out.
			if (count != null && count.getText().length() > 0) {
				// A row without a keyword text is the place row, named 附近.
				rows.add((keyword == null ? "附近" : keyword.getText()) + " " + count.getText() + " "
						+ (unread.getVisibility() == View.VISIBLE ? unread.getText() : "0"));
			}
		}
		return rows;
	}
}
