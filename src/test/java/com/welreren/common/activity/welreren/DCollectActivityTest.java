/*
 * Collects a post from a keyword stream twice. The first click must show the success toast and the
 * second the already-collected toast. It then opens the collection screen from the stream's right
 * button, expects the post listed exactly once, and deletes it through a confirm dialog until the
 * list is empty.
 */
package com.welreren.common.activity.welreren;

import android.widget.ListView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DCollectActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aKeptPostIsListedOnceAndRemoved() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DListenKeywordActivity stream = DListenKeywordActivityTest.streamWith(wang, user, "菜谱", "红烧肉的做法");
		DListenKeywordActivityTest.row(stream, "红烧肉的做法").findViewById(R.id.btn_collect).performClick();
		AndroidHost.idleUntil(() -> stream.getString(R.string.welreren_collect_succeed).equals(ShadowToast.getTextOfLatestToast()));
		// The second click on the same row must be refused; the list below is compared with a
		// one-element list, so a duplicate would fail it.
		DListenKeywordActivityTest.row(stream, "红烧肉的做法").findViewById(R.id.btn_collect).performClick();
		AndroidHost.idleUntil(() -> stream.getString(R.string.welreren_already_collect).equals(ShadowToast.getTextOfLatestToast()));

		stream.findViewById(R.id.btn_right).performClick();
		DCollectActivity kept = (DCollectActivity) AndroidHost.launchNext();
		ListView list = kept.findViewById(R.id.list_listen_details);
		AndroidHost.idleUntil(() -> DListenKeywordActivityTest.contents(list).equals(List.of("红烧肉的做法")));
		list.getChildAt(0).findViewById(R.id.btn_del).performClick();
		// The confirm button belongs to a dialog that appears after the delete click, so it is
		// polled before it is clicked.
		AndroidHost.idleUntil(() -> kept.findViewById(R.id.btn_confirm) != null);
		kept.findViewById(R.id.btn_confirm).performClick();
		AndroidHost.idleUntil(() -> DListenKeywordActivityTest.contents(list).isEmpty());
	}
}
