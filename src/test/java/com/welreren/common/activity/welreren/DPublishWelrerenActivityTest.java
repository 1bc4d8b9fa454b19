/*
 * Publishes a post from the main screen with a keyword, text, two picked photos and the phone's
 * place. Keyword checks are tested on the way, and the post is then read back from the server. The
 * pictures come from Pictures, a content provider registered under the "media" authority that
 * answers queries with a cursor over the files in its static list. pickPictures fills that list
 * and walks the publish, album and photo list screens. Because each screen is launched on its own,
 * pickPictures hands each screen's result back by hand to the screen that started it. It is public
 * and static so other tests can pick pictures the same way.
 */
package com.welreren.common.activity.welreren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.welreren.common.AppUser;
import com.welreren.common.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.AndroidHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DPublishWelrerenActivityTest {

	/** The phone's picture store (MediaStore), which the local album reads: one album of the pictures given. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static so pickPictures can fill it before the provider instance exists; it is cleared on
		 * each call, so earlier calls' files do not stay listed.
		 */
		static final List<File> sFiles = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "bucket_id", "bucket_display_name", "_id", "_display_name", "_data" });
			for (int i = 0; i < sFiles.size(); i++) {
				// Every row shares bucket 1, so the album shows a single group; _id counts from 1,
				// so three files get ids 1, 2 and 3.
				cursor.addRow(new Object[] { 1, "相机", i + 1, sFiles.get(i).getName(), sFiles.get(i).getPath() });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void startHost() throws Exception {
		StandInServer.start();
		AndroidHost.bindManifestServices();
	}

	@Test
	public void aPostWithAKeywordTextPhotosAndThePlaceReachesTheServer() throws Exception {
		AndroidHost.locate("浙江省", "杭州市", "西湖区", "文三路", "30.27", "120.15");
		AppUser user = AppUser.register("leaf33", "叶子");
		DMainActivity main = user.start();
		main.findViewById(R.id.img_add).performClick();
		AndroidHost.idleUntil(() -> main.findViewById(R.id.lay_publish) != null);
		main.findViewById(R.id.lay_publish).performClick();
		DPublishWelrerenActivity publish = (DPublishWelrerenActivity) AndroidHost.launchNext();

		pickPictures(publish, 3, 2);
		EditText keyword = publish.findViewById(R.id.edit_keyword);
		// With the one-character keyword "咖" the send button stays disabled. "咖啡!" enables it but
		// is refused on the click with the illegal-keyword toast, and only "咖啡" publishes.
		keyword.setText("咖");
		((EditText) publish.findViewById(R.id.edit_complaint_content)).setText("拿铁很好喝");
		assertFalse(publish.findViewById(R.id.btn_right_text).isEnabled());
		keyword.setText("咖啡!");
		assertTrue(publish.findViewById(R.id.btn_right_text).isEnabled());
		publish.findViewById(R.id.btn_right_text).performClick();
		assertEquals(publish.getString(R.string.welreren_publish_keyword_illegal), ShadowToast.getTextOfLatestToast());
		keyword.setText("咖啡");
		publish.findViewById(R.id.btn_right_text).performClick();
		AndroidHost.idleUntil(publish::isFinishing);

		StandInServer server = StandInServer.start();
		// The server looks up the id of the account's first post.
		StandInServer.Post post = server.post(server.getAccount(user.card).posts.get(0));
		assertEquals("咖啡", post.keyword);
		assertEquals("拿铁很好喝", post.content);
		// The stored place joins the province, city and district passed to locate; the street and
		// coordinates are not part of it.
		assertEquals("浙江省杭州市西湖区", post.location);
		// Three pictures were stored and two picked, so the post carries two photos.
		assertEquals(2, post.photos.size());
	}

	/** Puts pictures in the phone's store and picks the given number of them through the album screens. */
	public static void pickPictures(Activity publish, int stored, int picked) throws Exception {
		Pictures.sFiles.clear();
		for (int i = 0; i < stored; i++) {
			File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "photo" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				// Widths 400, 401 and so on, so each stored file is a different picture.
				Bitmap.createBitmap(400 + i, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Pictures.sFiles.add(file);
		}
		// "media" is MediaStore's authority, so the album's queries of the picture store reach
		// Pictures.
		Robolectric.setupContentProvider(Pictures.class, "media");
		GridView grid = publish.findViewById(R.id.gridView);
		// The last grid item is the add-picture cell; its view is built through the adapter
		// instead of being looked up among the grid's children.
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.btn_add_picture).performClick();
		AndroidHost.idleUntil(() -> publish.findViewById(R.id.btn_from_album) != null);
		publish.findViewById(R.id.btn_from_album).performClick();
		// The publish screen starts the album for a result; the test takes that intent and
		// launches the album itself.
		ShadowActivity.IntentForResult toAlbum = shadowOf(publish).getNextStartedActivityForResult();
		DLocalPhotoAlbumActivity album = AndroidHost.launch(DLocalPhotoAlbumActivity.class, toAlbum.intent);
		GridView groups = album.findViewById(R.id.grid_photo_group);
		// All rows share one bucket, so exactly one group is expected before it is clicked.
		AndroidHost.idleUntil(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1);
		groups.getAdapter().getView(0, null, groups).performClick();
		ShadowActivity.IntentForResult toList = shadowOf(album).getNextStartedActivityForResult();
		DLocalPhotoListActivity list = AndroidHost.launch(DLocalPhotoListActivity.class, toList.intent);
		GridView photos = list.findViewById(R.id.grid_photo);
		AndroidHost.idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == stored);
		// The first `picked` photos are clicked in order, so picking 2 of 3 takes the first two
		// files.
		for (int i = 0; i < picked; i++) {
			photos.getAdapter().getView(i, null, photos).performClick();
		}
		list.findViewById(R.id.btn_right_text).performClick();
		// Results go back in reverse order: the list's result to the album, then, once the album
		// finishes, the album's result to the publish screen.
		shadowOf(album).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		AndroidHost.idleUntil(album::isFinishing);
		shadowOf(publish).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
	}
}
