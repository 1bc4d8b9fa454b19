package com.welreren.common.activity.welreren;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welreren.common.R;
import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.base.IDSavePictureFile;
import com.welreren.common.fragment.DCClickFragment;
import com.welreren.common.ui.DPictureListBrowserUI;
import com.welreren.common.view.DViewConfig;

import java.util.ArrayList;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.SDisplayUtil;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.adapter.SViewPagerReuseAdapter;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISViewPagerChangeDelegate;
import org.belroto.android.ui.delegate.ISViewPagerReuseAdapterDelegate;
import org.belroto.android.ui.listener.ISViewPagerInterceptTouchListener;
import org.belroto.android.ui.widget.SScaleImageView;
import org.prilarex.mobile.data.file.IVBitmapLoaderListener;
import org.prilarex.mobile.data.file.VBitmapLoader;

public class DPictureListBrowserActivity extends ADBaseActivity implements ISViewPagerReuseAdapterDelegate,
		ISViewPagerChangeDelegate,IDSavePictureFile
{
	private static final String TAG = DPictureListBrowserActivity.class.getSimpleName();

	private DPictureListBrowserUI mUI = new DPictureListBrowserUI();
	private ArrayList<String> mPictureList;
	private int mDefaultIndex;
	private SViewPagerReuseAdapter mAdapter;

	@Override
	protected void onLoadingView(Bundle savedInstanceState)
	{
		super.onLoadingView(savedInstanceState);
		// Unchecked cast; the list is read by onBeforeBindDelegate and every adapter callback, so
		// a missing extra leaves it null and later size() calls throw.
		mPictureList = (ArrayList<String>) this.getIntent().getSerializableExtra("pictureList");
		mDefaultIndex = this.getIntent().getIntExtra("defaultIndex", 0);
	}

	@Override
	protected void onBeforeBindDelegate(Bundle savedInstanceState)
	{
		super.onBeforeBindDelegate(savedInstanceState);
		// Each indicator dot is a 15dp square, converted to pixels.
		int indicatorSize = SDisplayUtil.dpToPx(this, 15);
		// One dot per picture, so dot child i matches page i, which onPageChanged relies on.
		for (int i = 0; i < mPictureList.size(); i++)
		{
			final ImageView img = new ImageView(this);
			img.setImageResource(R.drawable.callga_selector_indicator);
			mUI.layIndicator.getView().addView(img, indicatorSize, indicatorSize);
		}
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState)
	{
		super.onLoadedView(savedInstanceState);

		// The pager's adapter is kept so that live page items can be looked up by index for touch
		// interception and zoom reset.
		mAdapter = (SViewPagerReuseAdapter) mUI.pagerPicture.getView().getAdapter();
		mUI.pagerPicture.getView().setInterceptTouchListener(new ISViewPagerInterceptTouchListener()
		{
			@Override
			public boolean isInterceptTouch(boolean direction)
			{
				// The current page's item may be null if it has not been created, and then the
				// pager never intercepts.
				DPictureItem item = (DPictureItem) mAdapter.getCurrentItem(mUI.pagerPicture.getView()
						.getCurrentItem());
				if (item != null)
				{
					// For direction true the pager takes the touch when isLeftOver is false, for
					// false when isRightOver is false; otherwise the touch stays with the scalable
					// image.
					if (direction)
					{
						return !item.mImgScale.getView().isLeftOver();
					}
					else
					{
						return !item.mImgScale.getView().isRightOver();
					}
				}
				return false;
			}
		});
		// Set after the interception listener is installed, so the start page already follows the
		// edge rules.
		mUI.pagerPicture.getView().setCurrentItem(mDefaultIndex);
	}

	@Override
	public Context getContext()
	{
		return this;
	}

	/**
	 * Every page uses the same item type and ignores position and viewType; the content is bound
	 * later in onUpdate.
	 */
	@Override
	public ASAdapterItem createAdapterItem(View group, int position, int viewType)
	{
		return new DPictureItem();
	}

	@Override
	public int getAdapterItemCount(View group)
	{
		return mPictureList.size();
	}

	@Override
	public void onPageChanged(View group, int oldIndex, int newIndex)
	{
		// An oldIndex of -1 means no page was selected before, so only the new dot changes.
		if (oldIndex != -1)
		{
			DPictureItem item = (DPictureItem) mAdapter.getCurrentItem(oldIndex);
			if (item != null)
			{
				// The page being left goes back to its unzoomed state, so it reappears unscaled
				// when swiped back to.
				item.mImgScale.getView().reset();
			}
			// An enabled dot means unselected and a disabled dot means selected, with the look
			// coming from the selector drawable.
			mUI.layIndicator.getView().getChildAt(oldIndex).setEnabled(true);
		}
		mUI.layIndicator.getView().getChildAt(newIndex).setEnabled(false);
	}

	private class DPictureItem extends ASAdapterItem implements ISClickDelegate, View.OnLongClickListener
	{
		/**
		 * The page layout and its two views, wired by SUIHelper in onCreate.
		 */
		private SUI mUI = new SUI(R.layout.welreren_picture_list_browser_activity_item);
		private SViewTag<SScaleImageView> mImgScale = new SViewTag<SScaleImageView>(R.id.img_scale);
		private SViewTag<RelativeLayout> mProgressLayout = new SViewTag<RelativeLayout>(R.id.dropost_logo_loading);
		
		@Override
		protected void onUpdate(int position)
		{
			String url = mPictureList.get(position);
			if (!url.startsWith("http://") && !url.startsWith("https://"))
			{
				url = "file://" + url;
			}
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mImgScale.getView(), url,
					SDisplayUtil.getScreenWidthDp(getContext()), new IVBitmapLoaderListener()
					{
						@Override
						public boolean needLoadBitmap(String url)
						{
							return true;
						}

						@Override
						public void loading()
						{
							mProgressLayout.getView().setVisibility(View.VISIBLE);
						}

						@Override
						public void loadSucceed(Bitmap bitmap)
						{
							mProgressLayout.getView().setVisibility(View.INVISIBLE);
							mImgScale.getView().setImageBitmap(bitmap);
							// As in the single viewer, the long press is enabled only after a
							// successful load.
							mImgScale.getView().setOnLongClickListener(DPictureItem.this);
						}

						@Override
						public void loadFailed(Exception e)
						{
							mProgressLayout.getView().setVisibility(View.INVISIBLE);
							mImgScale.getView().setImageResource(DViewConfig.DEFAULT_PICTURE_BIG);
						}
					});
		}

		@Override
		protected void onCreate()
		{
			SUIHelper helper = new SUIHelper(this);
			helper.initUI();
			helper.initDelegate(this);
		}

		@Override
		public void onClick(View v)
		{
			// Calls the outer activity's finish, closing the whole gallery, not just this page.
			if (mImgScale.is(v))
			{
				// 1.关闭
				finish();
			}
		}

		@Override
		public boolean onLongClick(View v)
		{
			boolean result = false;
			if (mImgScale.is(v))
			{
				SLogger.i(TAG, "onLongClick");
				DCClickFragment dc = new DCClickFragment();
				Bundle bundle = new Bundle();
				// the picture shown on the current page
				int currentIndex = DPictureListBrowserActivity.this.mUI.pagerPicture.getView().getCurrentItem();
				bundle.putSerializable("object",mPictureList.get(currentIndex));
				bundle.putString("menu_one_text", getString(R.string.text_save_to_album));
				bundle.putString("menu_interface", IDSavePictureFile.class.getName());
				dc.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(android.R.id.content, dc).commit();
				result =true;
			}
			return result;
		}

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
						// Inserts the downloaded bitmap into the system image store with the given
						// title and description, then shows the success toast.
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
