/*
 * Shows the user a newly issued card during registration and lets them continue to password setup,
 * save a screenshot, report a problem or cancel. The card is fetched with one action whose
 * listener updates the progress bar, the prompt and mLoadStatus. mNonceInfo stays null until that
 * fetch succeeds, and both the next and photograph buttons check it before use. mLoadStatus and
 * mNonceInfo are saved with the instance state, so a recreated activity does not fetch again after
 * a finished load. Cancelling goes through a DConfirmFragment, whose answer arrives in
 * onConfirmClose.
 */
package com.welreren.common.activity.callga;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.xmldata.DataNonceInfo;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.fragment.DConfirmFragment;
import com.welreren.common.ui.DRegisterUI;

import java.util.Iterator;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.delegate.ISClickDelegate;

public class DRegisterActivity extends ADTitleActivity implements ISClickDelegate, DConfirmFragment.ICConfirmFragmentListener {
	private DataNonceInfo								mNonceInfo;
	/**
	 * Defaults to 0, which is LOAD_STATUS_PROGRESSING, so a fresh start triggers loadCard.
	 */
	private int											mLoadStatus;
	private DRegisterUI									mUI						= new DRegisterUI();
	private final String								TAG						= DRegisterActivity.class.getName();

	public static final int								LOAD_STATUS_PROGRESSING	= 0;
	public static final int								LOAD_STATUS_SUCCESS		= 1;
	public static final int								LOAD_STATUS_FAILED		= 2;

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		if (savedInstanceState != null) {
			mLoadStatus = savedInstanceState.getInt("loadStatus");
			mNonceInfo = savedInstanceState.getParcelable("nonce");
		}
		// After recreation, only a load that was still in progress is restarted. A saved success
		// keeps the restored nonce, and a saved failure waits for a tap on the registering view.
		if (mLoadStatus == LOAD_STATUS_PROGRESSING) {
			loadCard();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("loadStatus", mLoadStatus);
		outState.putParcelable("nonce", mNonceInfo);
	}

	@Override
	protected boolean onBackKeyClick() {
		List<Fragment> lists = getSupportFragmentManager().getFragments();
		// A visible confirm fragment is closed first. Only when none is showing does back open a
		// new cancel confirmation, and true is returned in both cases.
		if (lists != null && lists.size() > 0) {
			for (Fragment list : lists) {
				if (list instanceof DConfirmFragment) {
					if (list.isVisible()) {
						getSupportFragmentManager().beginTransaction().remove(list).commit();
						return true;
					}
				}
			}
		}
		cancelRegister();
		return true;
	}

	private void loadCard() {
		doAction(new DAction(0), new ADActionListener(this) {
			@Override
			public void onStart() {
				super.onStart();
				mUI.progressBar.getView().setVisibility(View.VISIBLE);
				mUI.prompt.getView().setText(getResources().getString(R.string.text_getting_card));
				// The status is set to progressing in onStart, so a retry from the failed state
				// passes through this state again.
				mLoadStatus = LOAD_STATUS_PROGRESSING;
			}

			@Override
			protected void onSucceed(Object[] data) {
				mUI.progressBar.getView().setVisibility(View.GONE);
				mNonceInfo = (DataNonceInfo) data[0];
				// setTextSize(30) is in scaled pixels and enlarges the prompt that now holds the
				// card.
				mUI.prompt.getView().setTextSize(30);
				mUI.prompt.setText(mNonceInfo.getCard());
				mLoadStatus = LOAD_STATUS_SUCCESS;
			}

			@Override
			protected void onFailed(HttpLogicResult result) {
				super.onFailed(result);
				mUI.progressBar.getView().setVisibility(View.INVISIBLE);
				mUI.prompt.getView().setText(getResources().getString(R.string.text_failed));
				mLoadStatus = LOAD_STATUS_FAILED;
			}
		});
	}

	private void cancelRegister() {
		SKeyboardUtil.hiddenKeyBoard(DRegisterActivity.this);
		Bundle bundle = new Bundle();
		bundle.putInt("title", R.string.text_cancel_register);
		DConfirmFragment fragment = new DConfirmFragment();
		fragment.setArguments(bundle);
		// The confirmation is added over the whole content view.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			cancelRegister();
		} else if (mUI.btnRight.is(v)) {
			startActivity(new Intent(this, DRegisterQuestionReportActivity.class));
		} else if (mUI.registering.is(v)) {
			// Taps here retry only after a failure, so a fetch already in progress is not started
			// twice.
			if (mLoadStatus == LOAD_STATUS_FAILED) {
				SLogger.v(TAG, "reload card");
				loadCard();
			}
		} else if (mUI.btnNext.is(v)) {
			// Without nonce info, the toast tells a failed load apart from one still running.
			if (mNonceInfo == null) {
				if (mLoadStatus == LOAD_STATUS_FAILED) {
					showToast(R.string.text_failed);
				} else {
					showToast(R.string.text_getting_card_message);
				}
			} else {
				Intent intent = new Intent(DRegisterActivity.this, DSetPasswordActivity.class);
				intent.putExtra("nonce", mNonceInfo);
				startActivity(intent);
				// The nonce info travels to DSetPasswordActivity in the intent, and this screen
				// closes.
				finish();
			}
		} else if (mUI.btnPhotograph.is(v)) {
			if (mNonceInfo == null) {
				if (mLoadStatus == LOAD_STATUS_FAILED) {
					showToast(R.string.text_failed);
				} else {
					showToast(R.string.text_getting_card_message);
				}
			} else {
				new SavePhotoThread(mNonceInfo.getCard()).start();
			}
		}
	}

	@Override
	public void onConfirmClose(boolean confirm) {
		if (confirm) {
			finish();
		}
	}

	/**
	 * Captures the screen on the thread that constructs it, then writes the image to the media
	 * store on this worker thread.
	 */
	private class SavePhotoThread extends Thread {
		String	mCard;
		Bitmap	mBitmap;

		public SavePhotoThread(String card) {
			mCard = card;
			View view = DRegisterActivity.this.getWindow().getDecorView();
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap cache = view.getDrawingCache();
			// The drawing cache is copied because disabling the cache on the next line releases
			// it. A null cache leaves mBitmap null, which leads to the failure toast.
			mBitmap = cache != null ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
			view.setDrawingCacheEnabled(false);
		}

		@Override
		public void run() {
			super.run();
			Bitmap bitmap = mBitmap;
			if (bitmap != null) {
				// The image title is a fixed prefix plus the card, with a fixed description.
				MediaStore.Images.Media.insertImage(DRegisterActivity.this.getContentResolver(), bitmap, "短播号码" + mCard, "短播号码的截屏");
				// Toasts are posted to the UI thread because run() executes on the worker thread.
				DRegisterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.text_save_photo_success);
					}
				});
			} else {
				DRegisterActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.text_save_photo_failed);
					}
				});
			}
		}
	}
}
