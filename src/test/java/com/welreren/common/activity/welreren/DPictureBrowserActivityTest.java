/*
 * Covers three picture viewers: the browser for a contact's head photo, the list browser for the
 * photos of a shared post, and the camera picture screen. Setup has one user upload a head photo
 * and share a post with two photos; the second user then opens each viewer. The first two viewers
 * are checked through save, which counts album inserts on the content resolver before and after
 * using the long-press menu. photo writes PNG files of a chosen width, so the camera screen can be
 * checked by the width of the bitmap it shows.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.welreren.base.logic.access.http.user.HttpLogicContactsAction;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.common.AppUser;
import com.welreren.common.R;
import com.welreren.common.activity.callga.DAddContactsActivityTest;
import com.welreren.common.activity.callga.DContactsUserInfoActivity;
import com.welreren.common.activity.callga.DWifiHomeActivityTest;
import com.welreren.common.activity.callga.DWifiRingPagerActivity;
import com.welreren.common.activity.callga.DWifiRingPagerActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class DPictureBrowserActivityTest {

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		DWifiHomeActivityTest.onWifi();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aHeadAndASharesPhotosAreViewedAndSavedToTheAlbum() throws Exception {
		AppUser wang = AppUser.register("wang11", "王芳");
		AppUser user = AppUser.register("leaf33", "叶子");
		boolean[] uploaded = new boolean[1];
		// The upload runs inside wang.sending(), which the try closes when the block ends.
		try (AutoCloseable phone = wang.sending()) {
			HttpLogicContactsAction upload = new HttpLogicContactsAction(new DataCardEntry().setCard(wang.card)
					.setCardXmlUrl(StandInServer.start().cardXmlUrl(wang.card))
					.setStyleLoc("http://" + StandInServer.start().getAddress()), (succeed, values) -> uploaded[0] = succeed);
			upload.contactsChangeHeadPhoto(photo("head", 300));
			upload.requestStart();
			AndroidHost.idleUntil(() -> uploaded[0]);
		}
		// enter takes the network address without colons and the name wrapped in quotes, while
		// open below takes the same address with colons and the bare name.
		DWifiRingPagerActivityTest.share(wang, DWifiRingPagerActivityTest.enter(wang, "a0b1c2d3e451", "\"湖边\""), "荷花",
				photo("lotus", 400), photo("bridge", 500));
		DMainActivity main = user.start();

		DContactsUserInfoActivity page = DAddContactsActivityTest.addContact(wang.card);
		page.findViewById(R.id.btn_head).performClick();
		DPictureBrowserActivity head = (DPictureBrowserActivity) AndroidHost.launchNext();
		save(head, head.findViewById(R.id.img_scale));

		DWifiRingPagerActivity zone = DWifiRingPagerActivityTest.open(main, "a0:b1:c2:d3:e4:51", "湖边");
		// The second picture button on row 1 of the zone opens the list browser for the shared
		// post's photos.
		DWifiRingPagerActivityTest.row(zone, 1).findViewById(R.id.imgBtnPicture2).performClick();
		DPictureListBrowserActivity photos = (DPictureListBrowserActivity) AndroidHost.launchNext();
		ViewGroup pager = photos.findViewById(R.id.pager_picture);
		// Pager pages are filled asynchronously, so the wait lasts until one page's picture is
		// long-clickable.
		AndroidHost.idleUntil(() -> longClickable(pager) != null);
		save(photos, longClickable(pager));

		// The camera screen is launched directly, with picture_url pointing at a file 200 pixels
		// wide.
		DCameraPictureActivity camera = AndroidHost.launch(DCameraPictureActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DCameraPictureActivity.class).putExtra("picture_url", photo("shot", 200)));
		View shot = camera.findViewById(R.id.img_scale);
		// The drawn bitmap is read by reflection from the view's mBitmap field; the wait ends when
		// its width is 200, the width photo wrote.
		Field shown = shot.getClass().getDeclaredField("mBitmap");
		shown.setAccessible(true);
		AndroidHost.idleUntil(() -> bitmapWidth(shown, shot) == 200);
		shot.performClick();
		// A tap on the picture must finish the screen at once.
		assertTrue(camera.isFinishing());
	}

	/** The width of the bitmap that a scaled picture view draws, or 0 before it has one. */
	private static int bitmapWidth(Field shown, View picture) {
		try {
			Bitmap bitmap = (Bitmap) shown.get(picture);
			return bitmap == null ? 0 : bitmap.getWidth();
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Saves the loaded picture to the album from its long-press menu. */
	private static void save(Activity browser, View picture) throws Exception {
		// The long press only works once the picture has loaded. The insert count is taken before
		// it, so the wait checks for exactly one new insert.
		AndroidHost.idleUntil(picture::isLongClickable);
		int saved = inserts();
		picture.performLongClick();
		AndroidHost.idleUntil(() -> browser.findViewById(R.id.btn1) != null);
		browser.findViewById(R.id.btn1).performClick();
		AndroidHost.idleUntil(() -> inserts() == saved + 1);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	/** Pictures inserted into the album. */
	private static int inserts() {
		// Counts every insert the shadow content resolver has recorded on the external images URI
		// with display name "welreren". The total keeps growing, which is why save compares it
		// with the count taken before.
		return (int) shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
				.filter(insert -> insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
						&& "welreren".equals(insert.getContentValues().getAsString("_display_name")))
				.count();
	}

	/**
	 * Returns the first pager picture that is long-clickable, or null while none is; the test
	 * polls until it is not null.
	 */
	private static View longClickable(ViewGroup pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View picture = pager.getChildAt(i).findViewById(R.id.img_scale);
			if (picture != null && picture.isLongClickable()) {
				return picture;
			}
		}
		return null;
	}

	/** A picture file on the phone. */
	private static String photo(String name, int width) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The height is always 300 and only the width varies, so the width tells the pictures
			// apart.
			Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
