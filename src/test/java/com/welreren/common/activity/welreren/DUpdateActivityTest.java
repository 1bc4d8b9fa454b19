/*
 * Follows an app update from the offer to the install. The StandInServer publishes releases, and
 * startHost puts the host on wifi. With only version 1 out, the about screen's check says the app
 * is current; after version 2 is released the same button starts DDownloadService, and the test
 * runs that service by hand until it starts a view intent for the saved package. A fresh start
 * then shows the 发现新版本 dialog, whose positive button starts another download, and
 * DUpdateActivity's own button does the same before finishing. download picks the last recorded
 * start of that service.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.welreren.base.logic.access.http.upgrade.xmldata.DataUpgradeInfo;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DWifiHomeActivityTest;
import com.welreren.common.service.DDownloadService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DUpdateActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		DWifiHomeActivityTest.onWifi();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		StandInServer server = StandInServer.start();
		server.release(1, "1.0", "首个版本", "v1".getBytes(StandardCharsets.UTF_8));
		AppUser user = AppUser.register("leaf33", "叶子");
		DAboutWelrerenActivity about = DAboutWelrerenActivityTest.about(user.start());
		about.findViewById(R.id.btn_update_sure).performClick();
		// With only version 1 released, the check ends in the toast saying the app is already
		// current.
		AndroidHost.idleUntil(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		byte[] apk = "version 2 package".getBytes(StandardCharsets.UTF_8);
		server.release(2, "2.0", "更快", apk);
		about.findViewById(R.id.btn_update_sure).performClick();
		AndroidHost.idleUntil(() -> "正在下载最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The intent the about screen used to start the download; its file name carries the
		// released version code 2.
		Intent download = download();
		assertEquals("welreren2.apk", download.getStringExtra("appFileName"));
		// Drops earlier recorded activity starts, so the next one seen is the one the service
		// makes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Robolectric only records service starts, so the service is built from the recorded
		// intent and given onCreate and onStartCommand with flags 0 and start id 1.
		Robolectric.buildService(DDownloadService.class, download).create().startCommand(0, 1);
		// The install activity is started only after the service has written the file.
		AndroidHost.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "welreren2.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + file.getPath(), install.getData().toString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved bytes are exactly the ones released for version 2.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		// Starting again lets the app's own check find version 2 and show the offer dialog.
		user.start();
		AndroidHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// This path names the file app2.apk, unlike the welreren2.apk from the about screen, so
		// the wait ends once the newest download start carries that name.
		AndroidHost.idleUntil(() -> "app2.apk".equals(download().getStringExtra("appFileName")));

		// A hand-built DataUpgradeInfo with version code 2 and the first download's URL, passed as
		// the "info" extra.
		DataUpgradeInfo info = new DataUpgradeInfo();
		info.setVersionCode("2");
		info.setUrlDown(download.getStringExtra("appDownloadUrl"));
		DUpdateActivity update = AndroidHost.launch(DUpdateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DUpdateActivity.class).putExtra("info", info));
		// Waits until the activity has set hasShowToastNetworkError before pressing its button.
		AndroidHost.idleUntil(() -> update.getData("hasShowToastNetworkError") != null);
		update.findViewById(R.id.btn_update_sure).performClick();
		assertEquals(info.getUrlDown(), download().getStringExtra("appDownloadUrl"));
		// Pressing the button starts the download with the given URL and closes the screen.
		assertEquals(true, update.isFinishing());
	}

	/** The last start of the download service. */
	private static Intent download() {
		// Keeps overwriting last so the newest matching start wins; null when the service was
		// never started.
		Intent last = null;
		for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
			if (started.getComponent().getClassName().equals(DDownloadService.class.getName())) {
				last = started;
			}
		}
		return last;
	}
}
