package org.belroto.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.welreren.base.common.db.CDatabase;
import com.welreren.base.service.xmpp.chat.ChatOfflineMessage;
import com.welreren.common.activity.callga.DWifiBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.standin.server.StandInServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Does for the tests what Android does for the app: creates each service of the manifest and
 * hands its binder to whoever binds it, and launches activities.
 */
public class AndroidHost {

	/**
	 * For the cast of each manifest class name to a Service class.
	 */
	@SuppressWarnings("unchecked")
	public static void bindManifestServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The last test's app may still be finishing what it started, such as the rest of a login
		// after its screen opened: it is let finish before this install replaces the database that
		// it writes to, answers that reached it while it waited included.
		AtomicLong answered = StandInServer.start().answered;
		// seen starts at -1, so at least one round always runs. It stops when no answer arrived
		// during a round and the looper is idle. The limit is 10 rounds of 500 ms, about 5 seconds
		// of sleep.
		for (long i = 0, seen = -1; i < 10 && (seen != answered.get() || !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
			seen = answered.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			// idleFor only moves the looper's clock. The sleep gives real worker threads time to
			// answer.
			Thread.sleep(500);
		}
		// Each test is a new install, which Android would run in a new process: the database that
		// the statics of the last one still hold is opened anew in this one's files, and no
		// offline-message fetch of the last one is still going.
		CDatabase.getInstance().close();
		CDatabase.mDBHelper = null;
		new CDatabase(app).open(CDatabase.DATABASE_NAME, CDatabase.DATABASE_VERSION);
		Field going = ChatOfflineMessage.class.getDeclaredField("mbGoing");
		going.setAccessible(true);
		// A static field, so the target object is null.
		going.setBoolean(null, false);
		// nor do its Wi-Fi zone screens remember the zones of the last one
		for (Field field : DWifiBaseActivity.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
				field.setAccessible(true);
				// Booleans become false, mZoneHomeInfoList becomes an empty list, and other
				// statics become null.
				field.set(null, field.getType() == boolean.class ? false
						: field.getName().equals("mZoneHomeInfoList") ? new ArrayList<Object>() : null);
			}
		}
		// the phone's shared storage is mounted, it is at no place until a test puts it at one, and
		// it has a notification sound, which the app rings for a message
		for (String part : PLACE) {
			System.clearProperty("welreren.location." + part);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		ServiceInfo[] services = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : services) {
			Class<? extends Service> cls;
			try {
				cls = (Class<? extends Service>) Class.forName(info.name);
			} catch (ClassNotFoundException e) {
				// a service of a layer that is not in the build yet
				continue;
			}
			Intent intent = new Intent(app, cls);
			// One instance per service per test. Its binder is what a bind of this intent
			// receives.
			Service service = Robolectric.buildService(cls, intent).create().get();
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, cls), service.onBind(intent));
		}
	}

	private static final String[] PLACE = { "province", "city", "district", "street", "latitude", "longitude" };

	/** Puts the phone at the place, which its location device (the baidu location stand-in) reports. */
	public static void locate(String province, String city, String district, String street, String latitude,
			String longitude) {
		String[] values = { province, city, district, street, latitude, longitude };
		for (int i = 0; i < PLACE.length; i++) {
			System.setProperty("welreren.location." + PLACE[i], values[i]);
		}
	}

	/**
	 * Android connects a ServiceConnection once however often it is bound; Robolectric connects it
	 * on every bind. The connection is let in before onResume, whose shared action would bind
	 * again. A launch takes time, and an activity's id is the millisecond it was created in.
	 */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) throws InterruptedException {
		// With 2 ms between launches, no two activities share a millisecond id.
		Thread.sleep(2);
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).create();
		shadowOf(Looper.getMainLooper()).idle();
		controller.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * Launches the screen that the app starts next by itself, once it has started one.
	 */
	public static Activity launchNext() throws Exception {
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so the next call sees a later one.
		return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
	}

	/**
	 * Runs the main looper, where network answers arrive, with its clock going as time does,
	 * until the condition holds; fails after ten seconds.
	 */
	public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of 10 ms give the ten seconds.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		// Checked once more, so a condition met in the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("no answer in time");
		}
	}
}
