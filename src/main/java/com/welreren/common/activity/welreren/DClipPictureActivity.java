/*
 * Loads the image file named by the "picture_url" extra, downscaled and off the main thread, into
 * a clip view, keeping the sure and cancel buttons hidden until the read finishes. On sure, the
 * clipped bitmap is written as a quality-70 JPEG to a timestamped file under the "welreren/img"
 * folder of the storage directory, in a second AsyncTask. Once the write succeeds, the file path
 * is sent through doAction, and an upload success sets RESULT_OK and closes the activity. The read
 * task stores the decoded bitmap in mBitmap, which onDestroy recycles, and mIsExit records whether
 * a picture reached the clip view.
 */
package com.welreren.common.activity.welreren;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.access.storage.utils.StorageUtils;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.ui.DClipPictureUI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.belroto.android.ui.delegate.ISClickDelegate;

public class DClipPictureActivity extends ADBaseActivity implements ISClickDelegate{
	private DClipPictureUI mUI = new DClipPictureUI();
	private String url;
	private Bitmap mBitmap;
	/**
	 * Set to true only after a non-null bitmap has been handed to the clip view; onClick checks it
	 * and refuses to clip before then.
	 */
	private boolean mIsExit = false;
	private Bitmap mSaveBitmap;
	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		url = getIntent().getStringExtra("picture_url");
		
		ReadImageTask task = new ReadImageTask(url);
		task.execute();
		
		// Both buttons stay hidden while the read runs; onPostExecute always shows cancel but
		// shows sure only on success, so sure cannot be pressed against an empty clip view.
		mUI.sure.getView().setVisibility(View.INVISIBLE);
		mUI.cancel.getView().setVisibility(View.INVISIBLE);
	}
	
	class ReadImageTask extends AsyncTask<Integer, Integer, Bitmap> {
		private String url; 
		public ReadImageTask(String url){
			this.url = url;
		}
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			try {
				// Writes the outer mBitmap field so onDestroy can recycle it; if decoding throws,
				// mBitmap keeps its earlier value (null on a first run), and a null result makes
				// onPostExecute close the activity with an error toast.
				mBitmap = revitionImageSize(url);
			} catch (Exception e) {
				e.printStackTrace(); 
			}
			return mBitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			mUI.cancel.getView().setVisibility(View.VISIBLE);
			if(result != null){
				mUI.clipView.getView().init(result);
				mIsExit = true;
				mUI.sure.getView().setVisibility(View.VISIBLE);
			}else{
				finish();
				showToast(getResources().getString(R.string.text_getclip_error));
			}
			super.onPostExecute(result); 
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}

	@Override
	public void onClick(View view) {
		if (mUI.cancel.is(view)) {
			finish();
		} else if (mUI.sure.is(view)) {
			if(mIsExit){
				// When external storage is not mounted, getSDCard returns null and the sure click
				// does nothing, with no message.
				if (getSDCard() != null) {
					
					String fileName_path = getSDCard() + "/welreren/img";
					// Gives a path such as <dir>/welreren/img/12345.jpg, where the name is the
					// current millisecond count.
					String path = fileName_path + "/" + System.currentTimeMillis() + ".jpg";
					
					createJpgFile(fileName_path, path);
					
					mSaveBitmap = mUI.clipView.getView().clip();
					// The spinner shows and the bottom view is hidden while the write task runs.
					mUI.loading.getView().setVisibility(View.VISIBLE);
					mUI.bottom.getView().setVisibility(View.INVISIBLE);
					WriteImageTask task = new WriteImageTask(mSaveBitmap, path);
					task.execute();	
				}
			}else{
				showToast("图片读取失败!");
			}
		}
	}
	
	/**
	 * Returns null unless the external storage state is exactly MEDIA_MOUNTED.
	 */
	private String getSDCard() {
		return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) ? StorageUtils
				.getExternalCacheDir(CApplication.getContext()) : null;
	}
	
	/**
	 * Makes the folder tree and an empty file, and swallows every exception; returns early if the
	 * file already exists.
	 */
	private void createJpgFile(String fileName_path, String path){
		try {
			File paths = new File(fileName_path);
			if (!paths.exists()) {
				try {
					paths.mkdirs();
				} catch (Exception e) {

				}
			}
			File file = new File(path);
			if (file.exists()) {
				return;
			}
			try {
				file.createNewFile();
				} catch (Exception e) {

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the decoded source bitmap is recycled here; the clipped copy is recycled by
		// WriteImageTask after a successful write.
		if(mBitmap != null)
			mBitmap.recycle();
	}

	public class WriteImageTask extends AsyncTask<Integer, Integer, String> {
		private Bitmap bitmap;
		private String fileName;
		public WriteImageTask(Bitmap bitmap , String fileName){
			this.bitmap = bitmap;
			this.fileName = fileName;
		}
		
		@Override
		protected String doInBackground(Integer... arg0) {
			return imageFileName(bitmap, fileName);
		}

		@Override
		protected void onPostExecute(String result) {
			// result is the saved path on success and null when saveBitmap failed.
			if (result != null) {
				if(bitmap != null){
					bitmap.recycle();
					bitmap = null;
				}
				mUI.loading.getView().setVisibility(View.GONE);
				// The upload starts only after the file has been written, flushed and closed.
				uploadImage(result);
			} else {
				showToast(R.string.compression_error);
				onRefreshFacadeData();
				finish();
			}
		}
	}
	
	private String imageFileName(Bitmap bitmap, String fileName) {
		boolean success = saveBitmap(bitmap, fileName);
		if (!success) {
			return null;
		} else {
			return fileName;
		}
	}
	
	/**
	 * Deletes any existing file first, so a null bitmap returns false and leaves no file at that
	 * path.
	 */
	public boolean saveBitmap(Bitmap bm, String imageName) {
		boolean isSuccess = false;
		File f = new File(imageName);
		if (f.exists()) {
			f.delete();
		}
		if (bm != null) {
			try {
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				bm.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();
				out.close();
				isSuccess = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}
	
	private void uploadImage(String path) {
		// Sends action 11 with the file path. On start it shows a toast; on success it returns
		// RESULT_OK with an empty Intent and finishes; on failure it only shows a toast and the
		// activity stays open.
		doAction(new DAction(11, path),
				new ADActionListener(this) {
					@Override
					public void onStart() {
						super.onStart();
						showToast(getString(R.string.callga_upload_head_img_start));
					}

					@Override
					protected void onSucceed(Object[] results) {
						Intent data = new Intent();
						setResult(RESULT_OK, data);
						finish();
					}

					@Override
					protected void onFailed(HttpLogicResult result) {
						showToast(R.string.callga_upload_head_img_failed);
					}
				});
	}
	
	
	
	
	
	/**
	 * Picks a whole-number sample size against a 720x1280 box. A 3000x2000 image gives 3000/720 =
	 * 4.16, cast to 4, so 750x500. A 1000x3000 image gives 3000/1280 = 2.34, cast to 2. When w ==
	 * h the width branch applies. The decoder may round the sample size down
	 * to a power of two.
	 */
	private Bitmap revitionImageSize(String path) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight, with no pixel memory allocated; the
		// flag is cleared before the real decode at the end.
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 1280f;// 设置高度为1280f
		float ww = 720f;// 设置宽度为720f
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// ARGB_4444 stores two bytes per pixel, half of ARGB_8888, which lowers the memory the
		// decoded picture needs.
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		newOpts.inPurgeable = true;
		return BitmapFactory.decodeFile(path, newOpts);
	}
}
