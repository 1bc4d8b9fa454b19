/*
 * Shows the photos of one album in a grid, with a tick on each picked photo, and lets the user
 * toggle picks against a remaining quota. The album, the current picks and the remaining count
 * come from the Intent, or from saved state after recreation. Taps change the pick list and the
 * count in place, and handleFinish sends all three back together with a "complete" flag. The left
 * button and the back key return complete=false, and the right text button returns complete=true.
 */
package com.welreren.common.activity.welreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welreren.common.R;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.ui.DLocalPhotoListUI;

import java.util.ArrayList;

import org.belroto.android.SLogger;
import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.mobile.data.media.VPhoto;
import org.prilarex.mobile.data.media.VPhotoGroup;

public class DLocalPhotoListActivity extends ADTitleActivity implements ISClickDelegate, ISListAdapterDelegate {

	private static final String TAG = DLocalPhotoListActivity.class.getName();

	private DLocalPhotoListUI mUI = new DLocalPhotoListUI();
	private VPhotoGroup mGroup;
	/**
	 * Photos picked in this album. DPhotoItem.onClick toggles them in place, and handleFinish
	 * returns them.
	 */
	private ArrayList<VPhoto> mChecked;
	/**
	 * Slots still free. Each pick subtracts one and each unpick adds one, so the number of picks
	 * plus this value stays constant on this screen; for example, starting at 2, a pick leaves 1
	 * and an unpick brings it back to 2.
	 */
	private int mMaxCount;

	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);

		// Saved state is used instead of the Intent so toggles made before recreation are not
		// lost.
		if (savedInstanceState != null) {
			SLogger.v(TAG, "restore:" + "onCreate");
			mGroup = savedInstanceState.getParcelable("group");
			mChecked = (ArrayList<VPhoto>) savedInstanceState.getSerializable("checked");
			mMaxCount = savedInstanceState.getInt("maxCount");
		} else {
			mGroup = getIntent().getParcelableExtra("group");
			mChecked = getIntent().getParcelableArrayListExtra("checked");
			mMaxCount = getIntent().getIntExtra("maxCount", 0);
		}
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// Titles the screen with the album name, so mGroup must already be set by onLoadingView.
		mUI.titleView.setText(mGroup.getName());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SLogger.v(TAG, "DLocalPhotoListActivity:onRestoreInstanceState");
		// Reads the same keys that onSaveInstanceState writes, overriding what onLoadingView
		// loaded.
		mGroup = savedInstanceState.getParcelable("group");
		mChecked = (ArrayList<VPhoto>) savedInstanceState.getSerializable("checked");
		mMaxCount = savedInstanceState.getInt("maxCount");
		SLogger.v(TAG, "DLocalPhotoListActivity:onRestoreInstanceState:" + mGroup.toString());
		SLogger.v(TAG, "DLocalPhotoListActivity:onRestoreInstanceState:" + mChecked.toString());
		SLogger.v(TAG, "DLocalPhotoListActivity:onRestoreInstanceState:" + Integer.toString(mMaxCount));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("group", mGroup);
		outState.putSerializable("checked", mChecked);
		outState.putInt("maxCount", mMaxCount);
	}

	@Override
	public void onClick(View view) {
		if (mUI.btnLeft.is(view)) {
			handleFinish(false);
		} else if (mUI.btnRightText.is(view)) {
			handleFinish(true);
		}
	}

	@Override
	protected boolean onBackKeyClick() {
		// Back also returns RESULT_OK, so picks made here are kept, not discarded.
		handleFinish(false);
		return true;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public ASAdapterItem createAdapterItem(View parent, int position, int id) {
		return new DPhotoItem();
	}

	@Override
	public int getAdapterItemCount(View parent) {
		// One grid cell per photo in the album.
		return mGroup.getPhotos().size();
	}

	/**
	 * Always reports RESULT_OK; the caller can tell a confirm from a back press only by the
	 * "complete" extra.
	 */
	private void handleFinish(boolean complete) {
		SLogger.v(TAG, "DLocalPhotoListActivity:handleFinish");
		Intent intent = new Intent();
		intent.putExtra("group", mGroup);
		intent.putExtra("checked", mChecked);
		intent.putExtra("complete", complete);
		intent.putExtra("maxCount", mMaxCount);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private class DPhotoItem extends ASAdapterItem implements ISClickDelegate {

		private SUI mUI = new SUI(R.layout.welreren_photo_activity_item);
		private SViewTag<ImageView> mImgPhoto = new SViewTag<ImageView>(R.id.img_photo);
		private SViewTag<ImageView> mImgTick = new SViewTag<ImageView>(R.id.img_tick);

		@Override
		protected void onUpdate(int position) {
			VPhoto photo = mGroup.getPhotos().get(position);
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mImgPhoto.getView(), "file://" + photo.getPath(), 80, R.drawable.img_picture_default,
					R.drawable.img_picture_default);
			// The tick is set both ways on every update, so it always matches the photo at this
			// position. INVISIBLE keeps the tick's layout space.
			if (mChecked.contains(photo)) {
				mImgTick.getView().setVisibility(View.VISIBLE);
			} else {
				mImgTick.getView().setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}

		@Override
		public void onClick(View view) {
			VPhoto photo = mGroup.getPhotos().get(getPosition());
			// Unpicking is always allowed and frees one slot.
			if (mChecked.contains(photo)) {
				mChecked.remove(photo);
				mImgTick.getView().setVisibility(View.INVISIBLE);
				mMaxCount++;
			} else {
				// With no slots left, a new pick is refused with a toast and nothing changes. In
				// both branches the tick view is updated directly instead of refreshing the whole
				// grid.
				if (mMaxCount == 0) {
					showToast(R.string.welreren_photo_upper_limit);
				} else {
					mChecked.add(photo);
					mImgTick.getView().setVisibility(View.VISIBLE);
					mMaxCount--;
				}
			}
		}

	}

}
