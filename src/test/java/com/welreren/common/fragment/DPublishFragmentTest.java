package com.welreren.common.fragment;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.logic.access.http.welreren.publish.HttpLogicSendWelreren;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishDetail;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishSend;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DPublishFragmentTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void myPostsComeFromTheServerTheOlderOnesLoadBelowAndAPullRefreshesThem() throws Exception {
		AppUser user = AppUser.register("leaf33", "叶子");
		logIn(user);
		// Eleven posts; the check below expects the older ones to come in a request that carries
		// recId.
		for (int i = 1; i <= 11; i++) {
			publish("单车", "第" + i + "条");
		}
		DMainActivity main = user.start();
		main.findViewById(R.id.btn_table_publish).performClick();
		ListView list = main.findViewById(R.id.list_publish);
		// the screen is tall enough to show them all: the list is at its end, and loads the older ones
		StandInServer server = StandInServer.start();
		// contents() reads only laid-out rows, which the tall screen provides for all eleven.
		AndroidHost.idleUntil(() -> contents(list).size() == 11);
		assertTrue(server.received.stream().anyMatch(r -> r.action.equals("welreren!getPostListByCard") && r.get("recId") != null));

		// Published after the list has loaded, so it shows only after a refresh.
		publish("单车", "第12条");
		// the refresh view closes a second after the last refresh, and then takes a pull again
		long closed = System.currentTimeMillis() + 1500;
		// Waits 1.5 seconds of wall-clock time, half a second beyond the one second.
		AndroidHost.idleUntil(() -> System.currentTimeMillis() > closed);
		// The pull goes to the list's parent, the refresh view.
		pull((View) list.getParent());
		AndroidHost.idleUntil(() -> contents(list).contains("第12条"));
	}

	/** Pulls the view down and lets it go, as a finger does to refresh a list. */
	public static void pull(View view) {
		// All four events share one timestamp.
		long now = SystemClock.uptimeMillis();
		// Down at y 1, moves to 300 and 1000, and up at 1000: a drag of 999 pixels.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, 1000, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1000, 0));
	}

	/** Someone publishes a post at the place from their own phone, with the app's own request. */
	public static void publishAs(AppUser author, String keyword, String content) throws Exception {
		// The same request the app sends, built for another user's phone.
		DataPublishDetail detail = new DataPublishDetail();
		detail.setKeyword(keyword);
		detail.setContent(content);
		DataCardXmlInfo card = new DataCardXmlInfo();
		card.setCard(author.card);
		card.setCardXmlUrl(StandInServer.start().cardXmlUrl(author.card));
		DataPublishSend send = new DataPublishSend();
		send.setWelrerenDetail(detail);
		send.setUserInfo(card);
		send.setLocation(place());
		// An empty list means a post without photos.
		send.setPhotoPaths(new ArrayList<String>());
		boolean[] sent = new boolean[1];
		// The try block closes sending() even when the wait below fails.
		try (AutoCloseable phone = author.sending()) {
			new HttpLogicSendWelreren(send, (succeed, objects) -> sent[0] = succeed).requestStart();
			AndroidHost.idleUntil(() -> sent[0]);
		}
	}

	/** The place where the tests' posts are published: 浙江省杭州市西湖区. */
	public static DataLocation place() {
		// The same place that DListenFragmentTest matches as 浙江省杭州市西湖区.
		DataLocation place = new DataLocation();
		place.setProvince("浙江省");
		place.setCity("杭州市");
		place.setDistrict("西湖区");
		place.setStreet("文三路");
		place.setLatitude(30.27);
		place.setLongitude(120.15);
		return place;
	}

	/** Logs the user in through the app's service, with no screen open. */
	public static void logIn(AppUser user) throws Exception {
		boolean[] done = new boolean[1];
		AppUser.facade().getCardAccess().login(user.card, user.password, false, false, new IAccessListener.Stub() {
			@Override
			public void onFinish(boolean succeed, ShareDataPack pack) {
				// done is set only on success, so a failed login does not end the wait.
				done[0] = succeed;
			}
		});
		AndroidHost.idleUntil(() -> done[0]);
	}

	/** Publishes a post at the place through the app's service, as the publish screen does. */
	public static void publish(String keyword, String content) throws Exception {
		boolean[] done = new boolean[1];
		// The empty list publishes the post without photos.
		AppUser.facade().getWelrerenAccess().uploadWelreren(keyword, content, new ArrayList<String>(), place(), new IAccessListener.Stub() {
			@Override
			public void onFinish(boolean succeed, ShareDataPack pack) {
				done[0] = succeed;
			}
		});
		AndroidHost.idleUntil(() -> done[0]);
	}

	/** The texts of the posts that the list shows now. */
	private static List<String> contents(ListView list) {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows without this view or without text, such as the foot, are skipped.
			TextView content = list.getChildAt(i).findViewById(R.id.text_content4);
			if (content != null && content.getText().length() > 0) {
				contents.add(content.getText().toString());
			}
		}
		return contents;
	}
}
