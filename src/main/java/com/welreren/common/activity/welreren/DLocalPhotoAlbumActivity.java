/*
 * Shows the device's photos grouped into albums in a grid and collects a selection that can span
 * several albums. Only jpg, jpeg and png files are gathered, through VPhotoUtil.getAllPhoto.
 * Tapping an album opens DLocalPhotoListActivity with that album, its current picks and the
 * remaining quota, and the returned picks are stored in a map from album to photos. mMaxCount goes
 * out and comes back on each round trip, so one quota is shared across all albums. On leaving, the
 * whole map is returned to the caller as the "checked" extra.
 */
package com.welreren.common.activity.welreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DLocalPhotoAlbumUI;

import java.util.ArrayList;
import java.util.HashMap;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.mobile.data.media.VPhoto;
import org.prilarex.mobile.data.media.VPhotoGroup;
import org.prilarex.mobile.data.media.VPhotoUtil;

public class DLocalPhotoAlbumActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate {

	private static final String TAG = DLocalPhotoAlbumActivity.class.getName();
	/**
	 * Lower-case extensions passed to VPhotoUtil.getAllPhoto to choose which files become album
	 * entries.
	 */
	private static final ArrayList<String> EXTENSIONS_LIST = new ArrayList<String>() {
		{
			add("jpg");
			add("jpeg");
			add("png");
		}
	};

	private DLocalPhotoAlbumUI mUI = new DLocalPhotoAlbumUI();
	private ArrayList<VPhotoGroup> mPhotoGroupList;
	/**
	 * Picks per album, keyed by the group object. An album with no entry is shown with a count of
	 * 0, and the whole map is returned to the caller in handleFinish.
	 */
	private HashMap<VPhotoGroup, ArrayList<VPhoto>> mChecked;
	/**
	 * Photos that can still be picked across all albums, not the original limit. The list screen
	 * lowers it for each pick and raises it for each unpick, then hands it back; for example, a
	 * limit of 9 with 3 picked in one album leaves 6 for the next album.
	 */
	private int mMaxCount;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		// A first launch reads from the Intent, and a recreated activity reads the three values
		// saved by onSaveInstanceState so the picks survive. With no "maxCount" extra the quota is
		// 0, and the list screen then refuses every new pick.
		if (savedInstanceState == null) {
			mPhotoGroupList = VPhotoUtil.getAllPhoto(this, EXTENSIONS_LIST);
			mChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) this.getIntent().getSerializableExtra("checked");
			// A caller may omit "checked"; an empty map keeps the later get and put calls from
			// failing on null.
			if (mChecked == null) {
				mChecked = new HashMap<VPhotoGroup, ArrayList<VPhoto>>();
			}
			mMaxCount = getIntent().getIntExtra("maxCount", 0);
		} else {
			SLogger.v(TAG, "DLocalPhotoAlbumActivity:onCreate");
			mPhotoGroupList = (ArrayList<VPhotoGroup>) savedInstanceState.getSerializable("photoList");
			mChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) savedInstanceState.getSerializable("localPhotoChecked");
			mMaxCount = savedInstanceState.getInt("maxCount");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reloads the same three keys as the restore branch of onLoadingView.
		super.onRestoreInstanceState(savedInstanceState);
		SLogger.v(TAG, "DLocalPhotoAlbumActivity:onRestoreInstanceState");
		mPhotoGroupList = (ArrayList<VPhotoGroup>) savedInstanceState.getSerializable("photoList");
		mChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) savedInstanceState.getSerializable("localPhotoChecked");
		mMaxCount = savedInstanceState.getInt("maxCount");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoList", mPhotoGroupList);
		outState.putSerializable("localPhotoChecked", mChecked);
		outState.putInt("maxCount", mMaxCount);
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			handleFinish();
		}
	}

	@Override
	protected boolean onBackKeyClick() {
		// Back behaves like the left button: the current picks are returned as a successful result
		// instead of cancelling.
		handleFinish();
		return true;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View parent, int position, int id) {
		return new DAlbumItem();
	}

	@Override
	public int getAdapterItemCount(View parent) {
		// One grid cell per album, so mPhotoGroupList must already be loaded when the grid asks
		// for its size.
		return mPhotoGroupList.size();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 0x01 is the request code used in DAlbumItem.onClick. The list screen always answers
			// with RESULT_OK.
			if (requestCode == 0x01) {
				VPhotoGroup group = data.getParcelableExtra("group");
				ArrayList<VPhoto> checked = data.getParcelableArrayListExtra("checked");
				// Replaces this album's earlier picks wholesale with the returned list, which may
				// now be empty.
				mChecked.put(group, checked);
				boolean complete = data.getBooleanExtra("complete", false);
				// The returned remaining count replaces the local one, because the list screen
				// changed it as photos were picked or unpicked.
				mMaxCount = data.getIntExtra("maxCount", 0x00);
				// "complete" is true when the user confirmed in the list screen, which closes both
				// screens in one step. Otherwise the grid is refreshed so the album's checked
				// count shows the new total.
				if (complete) {
					handleFinish();
				} else {
					mUI.gridPhotoGroup.refresh(false);
				}
			}
		}
	}

	private void handleFinish() {
		Intent intent = new Intent();
		// Only the map is returned; the remaining count is not sent back to the caller.
		intent.putExtra("checked", mChecked);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private class DAlbumItem extends ASAdapterItem implements ISClickDelegate {

		private SUI mUI = new SUI(R.layout.welreren_photo_album_activity_item);
		private SViewTag<ImageView> mImgAlbum = new SViewTag<ImageView>(R.id.img_photo_group);
		private STextViewTag<TextView> mTextName = new STextViewTag<TextView>(R.id.text_name);
		private STextViewTag<TextView> mTextCount = new STextViewTag<TextView>(R.id.text_count);

		@Override
		protected void onUpdate(int position) {
			VPhotoGroup group = mPhotoGroupList.get(position);
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mImgAlbum.getView(), "file://" + group.getPhotos().get(0).getPath(), 80,
					R.drawable.img_picture_default, R.drawable.img_picture_default);
			mTextName.setText(group.getName());
			if (mChecked.containsKey(group)) {
				mTextCount.setText(getString(R.string.welreren_format_checked, mChecked.get(group).size()));
			} else {
				mTextCount.setText(getString(R.string.welreren_format_checked, 0));
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			// getPosition gives the row this item shows at click time, so the album is looked up
			// then rather than when the item was created.
			VPhotoGroup group = mPhotoGroupList.get(getPosition());
			Intent intent = new Intent(DLocalPhotoAlbumActivity.this, DLocalPhotoListActivity.class);
			intent.putExtra("group", group);
			ArrayList<VPhoto> checked = mChecked.get(group);
			// An album not opened before has no entry, so a fresh empty list is passed and the
			// list screen always receives a non-null list.
			if (checked == null) {
				checked = new ArrayList<VPhoto>();
			}
			intent.putExtra("checked", checked);
			intent.putExtra("maxCount", mMaxCount);
			startActivityForResult(intent, 0x01);
		}

	}

}
