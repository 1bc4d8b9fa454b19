/*
 * Drives a keyword stream that has adverts on the server and checks three things: the per-type
 * counts the stream shows, the service, store and product list screens opened from its buttons,
 * and the page of one product advert. Each test gets its stream from streamWithAdverts. That
 * helper puts the adverts up only when the server has none for the keyword, then reuses the
 * helpers of DListenKeywordActivityTest to publish, follow and open the stream. Everything that
 * loads asynchronously is polled with AndroidHost.idleUntil rather than asserted at once.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.standin.server.StandInServer;

/** The adverts in a keyword's stream: the strip of counts, the lists of each type, and an advert's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DAdvertDetailActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	/** A stream of the keyword 健身 with adverts for it: 11 services, 1 product, 2 stores. */
	private DListenKeywordActivity streamWithAdverts() throws Exception {
		StandInServer server = StandInServer.start();
		// the advertisers put them up once; the server keeps them for the tests after
		if (server.adverts(advert -> advert.keyword.equals("健身")).isEmpty()) {
			for (int i = 1; i <= 11; i++) {
				// Type "2" gets eleven adverts named 私教课1 to 私教课11. The phone number ends in i %
				// 10, so i = 10 ends in 0 and i = 11 in 1, and the last argument grows with i,
				// from 21 for the first to 31 for the eleventh.
				server.advertise("2", "健身", "浙江省杭州市西湖区", "私教课" + i, "1380000000" + (i % 10), 20 + i);
			}
			// The counts test expects type "2" under the service count, "1" under the product
			// count and "3" under the store count, so these lines give 1 product and 2 stores.
			server.advertise("1", "健身", "浙江省杭州市西湖区", "蛋白粉", "13900000000", 5);
			server.advertise("3", "健身", "浙江省杭州市西湖区", "健身房", "13700000000", 5);
			server.advertise("3", "健身", "浙江省杭州市西湖区", "瑜伽馆", "13600000000", 5);
		}
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		DListenKeywordActivity stream = DListenKeywordActivityTest.streamWith(wang, user, "健身", "今天练腿");
		// The result is not used; the call only waits until the post is shown, so the stream has
		// loaded before a test clicks its buttons.
		DListenKeywordActivityTest.row(stream, "今天练腿");
		return stream;
	}

	@Test
	public void theStreamShowsHowManyAdvertsOfEachTypeItHas() throws Exception {
		DListenKeywordActivity stream = streamWithAdverts();
		// Only the service count is awaited; once it reads 11 the other two are asserted directly,
		// so all three must be filled by the same load.
		AndroidHost.idleUntil(() -> "11".equals(text(stream, R.id.text_service_count)));
		assertEquals("1", text(stream, R.id.text_product_count));
		assertEquals("2", text(stream, R.id.text_store_count));
	}

	@Test
	public void theAdvertListsShowEachTypeAndLoadTheNextPage() throws Exception {
		DListenKeywordActivity stream = streamWithAdverts();
		stream.findViewById(R.id.btn_service).performClick();
		DServiceListActivity services = (DServiceListActivity) AndroidHost.launchNext();
		ListView list = services.findViewById(R.id.list_service);
		AndroidHost.idleUntil(() -> DListenKeywordActivityTest.contents(list).size() == 11);
		// The list holds the adverts in the reverse of the order they were put up: 私教课11, put up
		// last, at index 0 and 私教课1 at index 10.
		assertEquals("私教课11", DListenKeywordActivityTest.contents(list).get(0));
		assertEquals("私教课1", DListenKeywordActivityTest.contents(list).get(10));

		// The store and product buttons are clicked on the same stream, and each launches its own
		// list activity.
		stream.findViewById(R.id.btn_store).performClick();
		DStoreActivity stores = (DStoreActivity) AndroidHost.launchNext();
		ListView storeList = stores.findViewById(R.id.list_store);
		AndroidHost.idleUntil(() -> DListenKeywordActivityTest.contents(storeList).size() == 2);
		stream.findViewById(R.id.btn_product).performClick();
		DProductActivity products = (DProductActivity) AndroidHost.launchNext();
		ListView productList = products.findViewById(R.id.list_product);
		AndroidHost.idleUntil(() -> DListenKeywordActivityTest.contents(productList).equals(List.of("蛋白粉")));
	}

	@Test
	public void anAdvertsPageShowsItsPageAndChargesTheView() throws Exception {
		DListenKeywordActivity stream = streamWithAdverts();
		stream.findViewById(R.id.btn_product).performClick();
		DProductActivity products = (DProductActivity) AndroidHost.launchNext();
		ListView list = products.findViewById(R.id.list_product);
		AndroidHost.idleUntil(() -> DListenKeywordActivityTest.contents(list).equals(List.of("蛋白粉")));
		// The balance is read before the advert is opened, and the page must take exactly one from
		// it; a fresh server seeds 蛋白粉 with 5, so 4 is expected.
		int charged = StandInServer.start().adverts(a -> a.content.equals("蛋白粉")).get(0).balance - 1;
		list.getChildAt(0).performClick();
		DAdvertDetailActivity page = (DAdvertDetailActivity) AndroidHost.launchNext();

		assertEquals("健身", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
		StandInServer server = StandInServer.start();
		StandInServer.Advert advert = server.adverts(a -> a.content.equals("蛋白粉")).get(0);
		// The web view's last loaded URL must be the page address the server gives for this
		// advert.
		assertEquals(server.advertPage(advert), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// The charge arrives after the page opens, so the advert's balance is polled instead of
		// asserted.
		AndroidHost.idleUntil(() -> advert.balance == charged);
	}

	/**
	 * Gives "" for a hidden count view, so a count that is not yet shown never equals "11" and the
	 * wait keeps going.
	 */
	private static String text(DListenKeywordActivity stream, int view) {
		TextView count = stream.findViewById(view);
		return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
	}
}
