/*
 * Follows the chain of screens the app opens on its own, starting from the package's launch
 * intent. Each screen is launched from the intent that started it. The main looper is then
 * advanced in small steps until another activity start is seen or the wait runs out. The last
 * screen launched is the one reported. Its decor view is measured and laid out at the display size
 * and drawn into a bitmap of the same size, which is written as a PNG. printTexts walks the view
 * tree depth-first and prints the non-empty text of each shown TextView.
 */
package com.welreren.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.belroto.android.AndroidHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.standin.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start example (stubs/start.sh): starts the server stand-in, creates the app as Android does
 * and launches its launcher screen, follows the screens that it opens by itself, then prints the
 * screen it reached with its visible texts and saves a screenshot as target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = null;
		// The loop ends when a screen starts nothing within its polling window; screen then holds
		// the last activity launched.
		while (next != null) {
			// The intent that started the screen is handed to the launch, so the activity sees its
			// action and extras.
			screen = AndroidHost.launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			next = null;
			// Up to 500 rounds of 10 ms looper time plus a 10 ms real sleep give each screen about
			// five seconds; the sleep lets work on other threads progress.
			for (int i = 0; i < 500 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
				// Taking the next started activity removes it from the shadow's queue, so each
				// start is followed once.
				next = shadowOf(app).getNextStartedActivity();
			}
		}

		System.out.println("The app reached " + screen.getClass().getName() + ":");
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		DisplayMetrics display = screen.getResources().getDisplayMetrics();
		// Measuring exactly at the display size, then laying out to the same bounds, gives the
		// tree real sizes before it is drawn onto a bitmap of matching dimensions.
		root.measure(MeasureSpec.makeMeasureSpec(display.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(display.heightPixels, MeasureSpec.EXACTLY));
		root.layout(0, 0, display.widthPixels, display.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start/screen.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown is false if this view or any ancestor is not visible, so hidden subtrees are
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped so only visible wording is printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
