package com.welreren.common.activity.welreren;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.welreren.common.R;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.IDSavePictureFile;
import com.welreren.common.fragment.DCClickFragment;
import com.welreren.common.ui.DPictureBrowserUI;
import com.welreren.common.view.DViewConfig;

import org.belroto.android.SLogger;
import org.belroto.android.ui.SDisplayUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.IVBitmapLoaderListener;
import org.prilarex.mobile.data.file.VBitmapLoader;

/**
 * 查看图片
 */
public class DPictureBrowserActivity extends ADBaseActivity implements ISClickDelegate, IDSavePictureFile,View.OnLongClickListener
{
	private static final String TAG = DPictureBrowserActivity.class.getSimpleName();

	private DPictureBrowserUI mUI = new DPictureBrowserUI();
	private String mUrl;

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);

		// 1.获取url并开始加载
		String url = getIntent().getStringExtra("picture_url");
		if (!url.startsWith("http://") && !url.startsWith("https://"))
		{
			url = "file://" + url;
		}
		// Keeps the prefixed form; this is the value the long-press menu passes on.
		mUrl = url;
		// The target width passed to the loader is the screen width in dp.
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mUI.imgScale.getView(), url,
				SDisplayUtil.getScreenWidthDp(this), new IVBitmapLoaderListener()
				{
					@Override
					public boolean needLoadBitmap(String url)
					{
						return true;
					}

					@Override
					public void loading()
					{
						mUI.mProgressLayout.getView().setVisibility(View.VISIBLE);
					}

					@Override
					public void loadSucceed(Bitmap bitmap)
					{
						mUI.mProgressLayout.getView().setVisibility(View.INVISIBLE);
						mUI.imgScale.getView().setImageBitmap(bitmap);
						// The long-press menu is attached only after a successful load, so a
						// pending or failed picture offers no save option.
						mUI.imgScale.getView().setOnLongClickListener(DPictureBrowserActivity.this);
					}

					@Override
					public void loadFailed(Exception e)
					{
						mUI.mProgressLayout.getView().setVisibility(View.INVISIBLE);
						mUI.imgScale.getView().setImageResource(DViewConfig.DEFAULT_PICTURE_BIG);
					}
				});
	}

	@Override
	public void onClick(View v)
	{
		// A tap anywhere on the picture closes the viewer.
		if (mUI.imgScale.is(v))
		{
			// 1.关闭
			finish();
		}
	}

	@Override
	public boolean onLongClick(View v)
	{
		// Returning true consumes the long press, so no click (and no close) follows it.
		boolean result = false;
		if (mUI.imgScale.is(v))
		{
			SLogger.i(TAG, "onLongClick");
			DCClickFragment dc = new DCClickFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("object", mUrl);
			bundle.putString("menu_one_text", getString(R.string.text_save_to_album));
			bundle.putString("menu_interface", IDSavePictureFile.class.getName());
			dc.setArguments(bundle);
			// Added over android.R.id.content, so the menu is drawn on top of the viewer.
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, dc).commit();
			result =true;
		}
		return result;
	}

	@Override
	public void saveToAlbum(final String url)
	{
		if(url==null||!url.startsWith("http://"))
		{
			showToast(getString(R.string.text_download_failed));
			return;
		}
		VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(url, -1,
				new IVBitmapLoaderListener()
				{

					@Override
					public boolean needLoadBitmap(String url)
					{
						return true;
					}

					@Override
					public void loading()
					{
					}

					@Override
					public void loadSucceed(Bitmap bitmap)
					{
						// Writes the bitmap into the system image store with the given title and
						// description, then reports success.
						MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "welreren", "短播的图片保存");
						showToast(getString(R.string.text_save_success));
					}

					@Override
					public void loadFailed(Exception e)
					{
						showToast(getString(R.string.text_download_failed));
					}
				});
	}
}
