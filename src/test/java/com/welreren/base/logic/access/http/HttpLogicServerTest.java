/*
 * Robolectric tests that drive the HTTP logic classes against the server from StandInServer. Each
 * test first resolves the web address, then registers, logs in or sends raw requests and waits for
 * the listener or callback result.
 */
package com.welreren.base.logic.access.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.httpaction.HttpActionError;
import com.welreren.base.logic.access.http.base.httpaction.HttpConstants;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequest;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestGeneral;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestNonce;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.route.HttpLogicRouteIP;
import com.welreren.base.logic.access.http.route.xmldata.DataRouteIPInfo;
import com.welreren.base.logic.access.http.route.xmlparse.XmlParseXmppIPAndPort;
import com.welreren.base.logic.access.http.user.HttpLogicObtainCard;
import com.welreren.base.logic.access.http.user.HttpLogicRegister;
import com.welreren.base.logic.access.http.user.HttpLogicWebLogin;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HttpLogicServerTest {

	/** What a logic object reported to its listener. */
	static class Finish implements HttpLogicBase.HttpLogicBaseListener {
		/**
		 * Stays null until onFinish, so await can tell a reply from none; args is stored first, so
		 * it is already set when await returns.
		 */
		Boolean succeed;
		Object[] args;

		@Override
		public void onFinish(boolean isSucceed, Object... args) {
			this.args = args;
			succeed = isSucceed;
		}

		Finish await() throws InterruptedException {
			// Waits through AndroidHost.idleUntil until succeed is set, then returns the same
			// object for chaining.
			AndroidHost.idleUntil(() -> succeed != null);
			return this;
		}
	}

	/**
	 * Runs before each test: starts the server, asks for the route and points HttpRequestManager
	 * at the returned IP, so every later request in the test goes there.
	 */
	@Before
	public void routeToServer() throws Exception {
		StandInServer.start();
		Finish route = new Finish();
		HttpLogicRouteIP logic = new HttpLogicRouteIP("http://webbal.routes.example/webBal!getWebRouteIp.action", route);
		logic.setParse(new XmlParseXmppIPAndPort());
		logic.requestStart();
		// args[0] is cast to DataRouteIPInfo without checking succeed, so a failed route shows up
		// as an exception here.
		HttpRequestManager.getInstance().setWebIP(((DataRouteIPInfo) route.await().args[0]).getRouteIP());
	}

	/**
	 * Obtains a fresh card, registers it with the given password, checks the reply carries
	 * cardXmlUrl, and sets the card as the manager's own before returning it.
	 */
	private String registerCard(String password) throws InterruptedException {
		Finish obtain = new Finish();
		new HttpLogicObtainCard(obtain).requestStart();
		String card = ((DataNonceInfo) obtain.await().args[0]).getCard();
		Finish register = new Finish();
		new HttpLogicRegister(card, password, "小 王", register).requestStart();
		assertTrue(register.await().succeed);
		assertNotNull(((DataStatusInfo) register.args[0]).getUnknown("cardXmlUrl"));
		HttpRequestManager.getInstance().setSelfCard(card);
		return card;
	}

	@Test
	public void obtainedCardRegistersAndLogsIn() throws Exception {
		String card = registerCard("sun123");
		// start() is called again for its returned server, whose stored account must carry the
		// nickname sent at registration.
		assertEquals("小 王", StandInServer.start().getAccount(card).nick);

		Finish login = new Finish();
		new HttpLogicWebLogin(card, "sun123", login).requestStart();
		assertTrue(login.await().succeed);
		assertEquals(card, HttpRequestManager.getInstance().getSelfCard());
	}

	@Test
	public void wrongPasswordFailsWithItsCode() throws Exception {
		String card = registerCard("moon456");
		Finish login = new Finish();
		// The password differs only in its last character; the failure arrives as an
		// HttpLogicResult with error value 21.
		new HttpLogicWebLogin(card, "moon457", login).requestStart();
		assertEquals(false, login.await().succeed);
		assertEquals(21, ((HttpLogicResult) login.args[0]).getErrorValue());
	}

	/** A mapped status word is a failure with its code; any other reply goes to the parser. */
	@Test
	public void mappedStatusFailsOtherRepliesAreParsed() throws Exception {
		// reply holds status, extra and result; reply[0] turning non-null is the signal that the
		// callback ran.
		final Object[] reply = new Object[3];
		HttpRequest.HttpRequestResultCallback callback = (stage, status, extra, result) -> {
			reply[0] = status;
			reply[1] = extra;
			reply[2] = result;
		};
		HttpRequest unknownCard = new HttpRequestGeneral("WebServer/login!validLogin.action");
		// Card 1 is unknown to the server, which answers with the status word cardwrong, mapped to
		// server status 2.
		unknownCard.addParams("card", "1");
		unknownCard.setResultCallback(callback);
		unknownCard.request(0, 7000);
		AndroidHost.idleUntil(() -> reply[0] != null);
		assertEquals(HttpRequest.HTTP_RESULT_FAILED, reply[0]);
		assertEquals(HttpConstants.ERR_SERVER_STATUS, reply[1]);
		assertEquals("cardwrong", ((HttpActionError) reply[2]).getStatus());
		assertEquals(2, ((HttpActionError) reply[2]).getServerStatus());

		// Cleared so the next wait does not return at once on the previous reply.
		reply[0] = null;
		HttpRequest nonce = new HttpRequestNonce("WebServer/login!getLoginNonce.action", callback);
		nonce.request(0, 7000);
		AndroidHost.idleUntil(() -> reply[0] != null);
		assertEquals(HttpRequest.HTTP_RESULT_SUCCESSED, reply[0]);
		// A successful nonce reply is parsed into a RequestResult whose object is a DataNonceInfo.
		assertNotNull(((DataNonceInfo) ((HttpRequest.RequestResult) reply[2]).object).getNonce());
	}
}
