package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.security.CArgot;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.base.service.CallgaService;
import com.welreren.base.service.ICallgaFacade;
import com.welreren.base.service.access.IAccessListener;
import com.welreren.base.service.access.ICardAccess;
import com.welreren.base.service.base.android.ShareDataPack;
import com.welreren.common.R;
import com.welreren.common.application.DApplication;
import com.welreren.common.fragment.DFriendFragment;
import com.welreren.common.fragment.DListenFragment;
import com.welreren.common.fragment.DPublishFragment;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DSplashActivityTest {

	private DApplication mApp;

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		mApp = (DApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void withoutAStoredAccountTheSplashOpensTheChoice() throws Exception {
		AndroidHost.launch(DSplashActivity.class, null);
		assertTrue(AndroidHost.launchNext() instanceof DChooseWayActivity);
	}

	@Test
	public void aStoredAccountLogsInByItselfAndOpensTheMainScreenWithItsTabs() throws Exception {
		String card = register("moon42");
		mApp.getSharedPreferences("account", Context.MODE_PRIVATE).edit().putString("card", card)
				.putString("password", "06" + new CArgot().getReport("moon42", 2)).apply();

		AndroidHost.launch(DSplashActivity.class, null);
		DMainActivity main = (DMainActivity) AndroidHost.launchNext();

		assertEquals(card, mApp.getLoginData().getCard());
		FragmentPagerAdapter tabs = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter();
		assertEquals(3, tabs.getCount());
		assertTrue(tabs.getItem(0) instanceof DListenFragment);
		assertTrue(tabs.getItem(1) instanceof DPublishFragment);
		assertTrue(tabs.getItem(2) instanceof DFriendFragment);
	}

	/** A new account on the server stand-in, registered through the app's service. */
	private String register(String password) throws Exception {
		ICallgaFacade[] facade = new ICallgaFacade[1];
		mApp.bindService(new Intent(mApp, CallgaService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				facade[0] = ICallgaFacade.Stub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		AndroidHost.idleUntil(() -> facade[0] != null);
		ICardAccess cards = facade[0].getCardAccess();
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
		answer[0] = null;
		cards.register(card, password, "小 月", listener);
		AndroidHost.idleUntil(() -> answer[0] != null);
		return card;
	}
}
