/*
 * Makes downscaled JPEG copies of a list of image files, one at a time, in a folder under external
 * cache storage, and passes the new paths to a listener. For the image at mPosition, requestStart
 * builds a target path named by the current time and decodes the source with a sample size chosen
 * from its bounds. WriteImageTask then compresses and saves it. Its onPostExecute keeps the path,
 * recycles the bitmap and calls check, which moves to the next image or reports. mPosition and
 * mNewPaths hold the progress and are never reset.
 */
package com.welreren.base.service.utils.bitmap;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.belroto.android.SLogger;
import org.prilarex.utils.file.VFileUtil;

public class BitmapUtils {

	private static final String TAG = BitmapUtils.class.getName();

	/**
	 * Index into mOldPaths of the image being handled; only check advances it.
	 */
	private int mPosition = 0;
	private BitmapListener mListener;

	private Context mContext;

	private List<String> mOldPaths;
	private List<String> mNewPaths;

	/**
	 * Folder under the external cache dir; setFileDir replaces it, which changes later newPath and
	 * deleteFile targets.
	 */
	private String mRelativePath = "/Welreren/Temp/publish";

	/**
	 * Leaves the lists and listener null, so on such an instance only setFileDir and deleteFile
	 * avoid those fields.
	 */
	public BitmapUtils() {

	}

	public BitmapUtils(List<String> oldPathList, Context context,
			BitmapListener listener) {
		this.mListener = listener;
		this.mContext = context;
		this.mOldPaths = oldPathList;
		this.mNewPaths = new ArrayList<String>();
	}

	public void requestStart() {
		String newPath = newPath();
		// newPath is null when storage isn't mounted, so an unmounted card and a missing source
		// both take the skip branch.
		if (newPath != null && mOldPaths.get(mPosition) != null
				&& isExit(mOldPaths.get(mPosition))) {
			// Decoding runs on the calling thread; only the JPEG compress and write run in the
			// background.
			new WriteImageTask(getBitmap(mOldPaths.get(mPosition)), newPath)
					.execute();
		} else {
			SLogger.e(TAG, "file or sdCard is not exit");
			// A skipped entry still advances through check, so the listener is still called, with
			// fewer paths than inputs.
			this.check();
		}

	}

	// Checks whether the file exists
	private boolean isExit(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	// specified folder
	public String setFileDir(String relativePath) {
		String fileDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdCardDir = StorageUtils.getExternalCacheDir(CApplication.getContext());
			this.mRelativePath = relativePath;
			fileDir = sdCardDir + mRelativePath;
			File file = new File(fileDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			SLogger.e(TAG, "error:sdCard is null");
		}

		return fileDir;

	}

	// Create a folder
	private String getFileDir() {
		String fileDir = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdCardDir = StorageUtils.getExternalCacheDir(CApplication.getContext());
			fileDir = sdCardDir + mRelativePath;
			File file = new File(fileDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			SLogger.e(TAG, "error:sdCard is null");
		}

		return fileDir;

	}

	// Constructing path file
	private String newPath() {
		String filePath = null;
		String fileDir = this.getFileDir();
		if (fileDir != null) {
			// The file name is the current time in milliseconds plus ".jpg".
			String fileStr = "/" + System.currentTimeMillis() + ".jpg";
			filePath = fileDir + fileStr;
		}
		return filePath;
	}

	// calculating size
	private Bitmap getBitmap(String path) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, newOpts);
		// Width beating height by more than 100 pixels takes the landscape path; 1200x1100 differs
		// by exactly 100, so it goes to revitionHeight.
		if (newOpts.outWidth - newOpts.outHeight > 100) {
			return revitionWith(path);
		} else {
			return revitionHeight(path);
		}

	}

	// Pictures based on size control width
	@TargetApi(13)
	private synchronized Bitmap revitionWith(String path) {

		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Source height is divided by screen width and source width by screen height, fitting a
		// landscape image to a rotated screen.
		int scaleWidth = size.x;
		int scaleHeight = size.y;

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// Only decoded boundary
		newOpts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, newOpts);
		newOpts.inJustDecodeBounds = false;
		int srcWidth = newOpts.outWidth; // get width
		int srcHeight = newOpts.outHeight; // get height

		int be = 1;// The default 1
		int heightBe = (int) Math.ceil(srcHeight / (float) scaleWidth);
		int widthBe = (int) Math.ceil(srcWidth / (float) scaleHeight);
		// Both factors must exceed 1 to scale; on a 1080x1920 screen a 4000x3000 image gives
		// ceil(3000/1080)=3 and ceil(4000/1920)=3, so be is 3.
		if (heightBe > 1 && widthBe > 1) {
            be = heightBe > widthBe ? heightBe : widthBe;
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = false;

		Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);

		return bitmap;

	}

	// Based on the height of the image size
	private synchronized Bitmap revitionHeight(String path) {

		// Fixed 720x1280 target; 3000x4000 gives hblock ceil(4000/1280)=4 and wblock
		// ceil(3000/720)=5, so be is 5, which the decoder rounds down to the power of two 4.
		int scaleWidth = 720;
		int scaleHeight = 1280;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// Only decoded boundary
		newOpts.inJustDecodeBounds = true;

		BitmapFactory.decodeFile(path, newOpts);
		newOpts.inJustDecodeBounds = false;
		int srcWidth = newOpts.outWidth; // get width
		int srcHeight = newOpts.outHeight; // get height

		int be = 1;// The default 1

		int hblock = (int) Math.ceil((float) srcHeight
				/ (float) scaleHeight);
		int wblock = (int) Math.ceil((float) srcWidth / (float) scaleWidth);
		if (hblock > 1 && wblock > 1) {
			be = hblock > wblock ? hblock : wblock;
		}

		if (be <= 0) {
			be = 1;
		}

		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = false;

		return BitmapFactory.decodeFile(path, newOpts);

	}

	// Save pictures
	private boolean SaveBitmap(Bitmap bm, String imgName) {
		boolean isSuccess = false;
		File f = new File(imgName);
		if (f.exists()) {
			f.delete();
		}
		if (bm != null) {
			try {
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
				out.flush();
				out.close();

				isSuccess = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			SLogger.e(TAG, "save bitmap is null");
		}
		return isSuccess;
	}

	/**
	 * asynchronous write images
	 */
	@TargetApi(3)
	public class WriteImageTask extends AsyncTask<Integer, Integer, String> {
		private Bitmap bitmap;
		private String fileName;

		public WriteImageTask(Bitmap bitmap, String fileName) {
			this.bitmap = bitmap;
			this.fileName = fileName;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return imageFileName(bitmap, fileName);
		}

		/**
		 * Runs on the main thread, so mNewPaths and the next requestStart are only touched there.
		 */
		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				mNewPaths.add(result);
			}
			if (bitmap != null) {
				// bitmap is null when decoding failed; recycling frees the pixels once written.
				bitmap.recycle();
				bitmap = null;
			}
			// Chaining from here makes images go strictly one after another.
			check();
		}
	}

	// Pictures to file
	private String imageFileName(Bitmap bitmap, String fileName) {
		String fileNames = fileName;
		boolean isSuccess = false;
		// the saved file
		isSuccess = SaveBitmap(bitmap, fileName);
		if (!isSuccess) {
			fileNames = null;
		}
		return fileNames;
	}

	private void check() {
		mPosition++;
		if (mPosition < mOldPaths.size()) {
			this.requestStart();
		} else {
			// Hands over the instance's own list, in input order.
			mListener.result(mNewPaths);
		}
	}

	public void deleteFile() {
		// getFileDir recreates the folder if it's missing before it is deleted.
		VFileUtil.deleteFile(getFileDir());
	}

	public interface BitmapListener {
		void result(List<String> list);
	}

}
