/*
 * Exercises CallgaService's card login through the facade that a binding to the service yields.
 * Each test first starts StandInServer, binds the manifest services, sets a device location and
 * starts the service, then takes the facade's ICardAccess. A test calls login with an Answer
 * listener and waits for it. It then checks the listener's pack, the CApplication's login state
 * and stored data, and the XMPP connection reached through the facade. The success case also polls
 * the server's account until the location sent from the phone arrives.
 */
package com.welreren.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import com.welreren.base.data.CLoginData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.ICardAccess;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.base.service.xmpp.connection.Connection;
import com.welreren.common.AppUser;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CallgaServiceTest {

	/** What an access call answered. */
	static class Answer extends IAccessListener.Stub {
		/**
		 * A Boolean rather than a boolean, so that null means no answer yet; await polls for
		 * non-null, which a primitive false could not tell apart from a failed login.
		 */
		Boolean succeed;
		ShareDataPack pack;

		@Override
		public void onFinish(boolean isSucceed, ShareDataPack pack) {
			this.pack = pack;
			succeed = isSucceed;
		}

		/**
		 * Returns itself so a call can chain straight to succeed or pack.
		 */
		Answer await() throws InterruptedException {
			AndroidHost.idleUntil(() -> succeed != null);
			return this;
		}
	}

	private CApplication mApp;
	private ICallgaFacade mFacade;
	private ICardAccess mCardAccess;

	@Before
	public void bindCallgaService() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		// The test that succeeds expects only the first two parts, joined by a space, to reach the
		// server's account as its location.
		AndroidHost.locate("四川省", "成都市", "青羊区", "人民路", "30.66", "104.06");
		mApp = (CApplication) RuntimeEnvironment.getApplication();
		mApp.startService(new Intent(mApp, CallgaService.class));
		mFacade = AppUser.facade();
		mCardAccess = mFacade.getCardAccess();
	}

	@Test
	public void registeredCardLogsInToTheWebAndToXmpp() throws Exception {
		String card = AppUser.register("moon42", "小 月").card;
		Answer login = new Answer();
		// The listener is the only result; login answers through onFinish rather than a return
		// value.
		mCardAccess.login(card, "moon42", false, false, login);
		assertTrue(login.await().succeed);
		assertEquals(card, ((CLoginData) login.pack.getValue()).getCard());
		assertEquals("小 月", mApp.getSelfData().getSelf().getNick());
		assertTrue(mApp.isLogin());
		// XMPP login follows the web login on its own, so it is polled rather than asserted at
		// once.
		AndroidHost.idleUntil(this::xmppLogined);
		StandInServer.Account account = StandInServer.start().getAccount(card);
		AndroidHost.idleUntil(() -> "四川省 成都市".equals(account.location));
	}

	@Test
	public void wrongPasswordReportsItsCodeAndLeavesNoSession() throws Exception {
		String card = AppUser.register("moon42", "小 星").card;
		Answer login = new Answer();
		mCardAccess.login(card, "sun42", false, false, login);
		assertFalse(login.await().succeed);
		// On failure the pack holds an HttpLogicResult instead of CLoginData, and the test expects
		// the error value 21 from it.
		assertEquals(21, ((HttpLogicResult) login.pack.getValue()).getErrorValue());
		assertFalse(mApp.isLogin());
		assertNull(mApp.getSharedPreferences("account_service", 0).getString("password", null));
		// A fixed pause gives any XMPP login time to start, since the absence of a login cannot be
		// polled for.
		Thread.sleep(500);
		assertFalse(xmppLogined());
	}

	private boolean xmppLogined() {
		// The cast works only because AIDL's asInterface hands back the local object when the
		// binder is in the same process.
		Connection connection = ((CallgaFacade) mFacade).getConnectionInner();
		try {
			return connection.getXmppConnection() != null && connection.isLogined();
		} catch (RemoteException e) {
			// Rethrown unchecked so that the method fits the condition that idleUntil takes.
			throw new AssertionError(e);
		}
	}
}
