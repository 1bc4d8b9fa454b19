/*
 * Tests the market calls of IMarketAccess against products stocked on StandInServer. The scenario
 * registers a user and starts the app with that account stored. It then issues each call with a
 * fresh Answer and waits for its pack's value. The test lists products and checks orders for an
 * unknown and a stocked product. It then submits the same order before and after the server marks
 * it paid, and reads the buy history in each state. The order helper builds a request for two of
 * one product, so prices in the assertions are twice the stocked price.
 */
package com.welreren.base.service.access.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.market.xmldata.Product;
import com.welreren.base.logic.access.http.market.xmldata.ProductBuyRecord;
import com.welreren.base.logic.access.http.market.xmldata.ProductInfo;
import com.welreren.base.logic.access.http.market.xmldata.ProductPayInfo;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.common.AppUser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MarketAccessTest {

	/** A market call's answer. */
	static class Answer extends IAccessListener.Stub {
		/**
		 * Both fields are volatile because onFinish and the polling in await can run on different
		 * threads; a non-null pack is the completion signal.
		 */
		volatile ShareDataPack pack;
		volatile boolean succeed;

		@Override
		public void onFinish(boolean succeed, ShareDataPack pack) {
			// succeed is written before pack, so once await sees the pack, the volatile write
			// order guarantees it also sees the matching flag.
			this.succeed = succeed;
			this.pack = pack;
		}

		/**
		 * Returns the unwrapped value, which each caller casts to the type it expects from that
		 * call.
		 */
		Object await() throws InterruptedException {
			AndroidHost.idleUntil(() -> pack != null);
			return pack.getValue();
		}
	}

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void anOrderIsMadeAndListedOnlyOnceThePaymentServiceSaysItIsPaid() throws Exception {
		StandInServer server = StandInServer.start();
		// The price 58.00 is what the order check later doubles.
		server.stock("tea-1", "龙井", "茶庄", "80009001", "58.00", 5);
		server.stock("cup-1", "茶杯", "茶庄", "80009001", "12.50", 1);
		AppUser user = AppUser.register("leaf33", "叶子");
		user.start();
		IMarketAccess market = AppUser.facade().getMarketAccess();

		Answer products = new Answer();
		market.getProductInfos(products);
		List<String> names = new ArrayList<String>();
		for (ProductInfo product : (List<ProductInfo>) products.await()) {
			names.add(product.getProductName());
		}
		assertTrue(names.containsAll(List.of("龙井", "茶杯")));

		Answer unknown = new Answer();
		market.checkProductOrder(new ShareDataPack(order("none-1")), unknown);
		// An order for a product the server does not stock still completes, with succeed false;
		// its value is not inspected.
		unknown.await();
		assertFalse(unknown.succeed);
		Answer made = new Answer();
		market.checkProductOrder(new ShareDataPack(order("tea-1")), made);
		ProductPayInfo order = (ProductPayInfo) made.await();
		assertEquals("龙井", order.getmProducts().get(0).getProductName());
		// 116.00 is 2 × 58.00: the quantity set in order times the stocked price of tea-1.
		assertEquals(new BigDecimal("116.00"), order.getmProducts().get(0).getReallyPay());

		// Before the server records payment, submitting gives status "unpaid" and the order stays
		// out of the buy history.
		assertEquals("unpaid", pay(market, order));
		Answer history = new Answer();
		market.getBuyProductInfos("", history);
		assertEquals(List.of(), history.await());

		// Once the server marks this order id paid, the same order submitted again gives "ok" and
		// becomes the first history entry.
		server.pay(order.getOrderId());
		assertEquals("ok", pay(market, order));
		history = new Answer();
		market.getBuyProductInfos("", history);
		assertEquals(order.getOrderId(), ((List<ProductPayInfo>) history.await()).get(0).getOrderId());
		Answer bought = new Answer();
		// Called with the order id; the records that come back carry the product id of the order's
		// line.
		market.getBuyProductInfoFormProductId(order.getOrderId(), bought);
		assertEquals("tea-1", ((List<ProductBuyRecord>) bought.await()).get(0).getProductId());
	}

	private static String pay(IMarketAccess market, ProductPayInfo order) throws Exception {
		Answer paid = new Answer();
		market.submitProductOrder(new ShareDataPack(order), paid);
		return ((DataStatusInfo) paid.await()).getStatus();
	}

	/** Two of a product, sent to the user's address. */
	private static ProductPayInfo order(String productId) {
		Product product = new Product();
		product.setProductId(productId);
		// The quantity 2 is what doubles the price in the assertions.
		product.setmNum(2);
		List<Product> products = new ArrayList<Product>();
		products.add(product);
		ProductPayInfo order = new ProductPayInfo();
		order.setmProducts(products);
		order.setAddress("杭州市西湖区");
		order.setPhoneNum("13800000000");
		order.setCode("310000");
		order.setReceiveName("叶子");
		return order;
	}
}
