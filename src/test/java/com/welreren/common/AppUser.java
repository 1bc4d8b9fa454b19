package com.welreren.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.security.CArgot;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.ICallgaFacade;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.ICardAccess;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.common.activity.welreren.DMainActivity;
import com.welreren.common.activity.welreren.DSplashActivity;

import org.belroto.android.AndroidHost;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

/**
 * A user of the app: an account registered on the server stand-in through the app's service, and
 * the app started with it stored, as after an earlier login.
 */
public class AppUser {
	public final String card;
	public final String password;

	private AppUser(String card, String password) {
		this.card = card;
		this.password = password;
	}

	public static AppUser register(String password, String nick) throws Exception {
		ICardAccess cards = facade().getCardAccess();
		// An array so the anonymous listener can set it.
		ShareDataPack[] answer = new ShareDataPack[1];
		IAccessListener listener = new IAccessListener.Stub() {
			@Override
			public void onFinish(boolean succeed, ShareDataPack pack) {
				answer[0] = pack;
			}
		};
		cards.obtainCard(listener);
		AndroidHost.idleUntil(() -> answer[0] != null);
		String card = ((DataNonceInfo) answer[0].getValue()).getCard();
		// Cleared so the next wait is for the register answer.
		answer[0] = null;
		cards.register(card, password, nick, listener);
		AndroidHost.idleUntil(() -> answer[0] != null);
		return new AppUser(card, password);
	}

	/** Stores the account as a login does and starts the app, which opens the main screen and logs in. */
	public DMainActivity start() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
				.putString("card", card)
				.putString("password", String.format("%02d", password.length()) + new CArgot().getReport(password, 2))
				.apply();
		AndroidHost.launch(DSplashActivity.class, null);
		// The splash screen opens the main screen by itself.
		DMainActivity main = (DMainActivity) AndroidHost.launchNext();
		awaitChat(card);
		return main;
	}

	/**
	 * The login goes on behind the main screen until the app is on the chat server; a test lets it
	 * get there, so that it does not go on into the next test.
	 */
	public static void awaitChat(String card) throws Exception {
		StandInServer.Account account = StandInServer.start().getAccount(card);
		AndroidHost.idleUntil(() -> account.sessions > 0);
	}

	/**
	 * Lets a request of the app's own classes go out as this user's phone would send it, under this
	 * user's card and password; closing puts back the card and password that the app had.
	 */
	public AutoCloseable sending() {
		HttpRequestManager requests = HttpRequestManager.getInstance();
		String card = requests.getSelfCard();
		// Taken before they are overwritten, so close can put them back.
		String password = requests.getPassword();
		requests.setSelfCard(this.card);
		requests.setPassword(this.password);
		return () -> {
			requests.setSelfCard(card);
			requests.setPassword(password);
		};
	}

	public static ICallgaFacade facade() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ICallgaFacade[] facade = new ICallgaFacade[1];
		// BIND_AUTO_CREATE creates the service if needed; the facade only arrives in
		// onServiceConnected, so this waits for it.
		app.bindService(new Intent(app, CallgaService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				facade[0] = ICallgaFacade.Stub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		AndroidHost.idleUntil(() -> facade[0] != null);
		return facade[0];
	}
}
