/*
 * Shows the signed-in user's profile and sends each tapped row to the screen that edits it.
 * updateInfo reads the profile from the application's self data on load and again on every resume,
 * so changes made by the edit screens appear on return. A new head picture goes through the
 * chooser fragment and takePhoto, then through onActivityResult, which passes the picked image to
 * the clip screen, whose success refreshes the view. The camera output URI and the picture config
 * are kept in instance state because the activity can be recreated while another app is in front.
 */
package com.welreren.common.activity.callga;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.welreren.base.data.CSelfData;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DChooseWayActivity;
import com.welreren.common.activity.welreren.DClipPictureActivity;
import com.welreren.common.activity.welreren.DPictureBrowserActivity;
import com.welreren.common.application.DApplication;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.fragment.DChooseHeadFragment;
import com.welreren.common.fragment.DExitWelrerenFragment;
import com.welreren.common.ui.DMeInfoUI;
import com.welreren.common.view.DViewConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.belroto.android.SLogger;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.mobile.data.media.VImageUtil;
import org.prilarex.mobile.data.media.VPictureUtil;
import org.prilarex.utils.VUUIDUtil;
import org.prilarex.utils.base.VStringUtil;

public class DMeInfoActivity extends ADTitleActivity implements ISClickDelegate,
		VPictureUtil.IVPictureListener {

	private static final String TAG = DMeInfoActivity.class.getSimpleName();

	private DMeInfoUI mUI = new DMeInfoUI();

	private CSelfData mSelfData;

	/**
	 * Config of a picture request in progress; each picture-getter callback clears it.
	 */
	private VPictureUtil.VPictureConfig mPictureConfig;
	
	/**
	 * Content URI the camera writes into; onActivityResult falls back to it when the camera
	 * returns no data URI.
	 */
	private Uri mUri = null;

	@Override
	protected void onLoadingView(Bundle iSavedInstanceState) {
		super.onLoadingView(iSavedInstanceState);

		// Restored here as well as in onRestoreInstanceState so both values exist before the view
		// is loaded.
		if (iSavedInstanceState != null) {
			mPictureConfig = iSavedInstanceState.getParcelable("picture_config");
			mUri = iSavedInstanceState.getParcelable("uri");
			SLogger.i(TAG, "mUri:" + (mUri != null ? mUri.toString() : "null"));
		}
	}

	@Override
	protected void onLoadedView(Bundle iSavedInstanceState) {
		super.onLoadedView(iSavedInstanceState);

		updateInfo();
	}
	
	@Override
	public void onSaveInstanceState(Bundle iOutState) {
		super.onSaveInstanceState(iOutState);
		iOutState.putParcelable("picture_config", mPictureConfig);
		iOutState.putParcelable("uri", mUri);
		SLogger.i(TAG, "mUri:" + (mUri != null ? mUri.toString() : "null"));
	}

	@Override
	protected void onRestoreInstanceState(Bundle iSavedInstanceState) {
		super.onRestoreInstanceState(iSavedInstanceState);
		mPictureConfig = iSavedInstanceState.getParcelable("picture_config");
		mUri = iSavedInstanceState.getParcelable("uri");
		SLogger.i(TAG, "mUri:" + (mUri != null ? mUri.toString() : "null"));
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateInfo();
	}

	@Override
	public void onClick(View v) {

		if (getTitleUI().btnLeft.is(v)) {
			finish();
		} else if (mUI.head.is(v)) {// 点击头像按钮
			
			// The chooser is added over the whole content area; back removes it again through
			// onBackKeyClick.
			DChooseHeadFragment mDChooseHeadFragment=new DChooseHeadFragment();
			getSupportFragmentManager().beginTransaction()
			.add(android.R.id.content, mDChooseHeadFragment).commit();		

		} else if (mUI.name.is(v)) {// 点击昵称按钮
			Intent intent = new Intent(this, DModifyNicknameActivity.class);
			// Each edit screen receives the current self data as a parcel to start from.
			intent.putExtra("CSelfData", mSelfData);
			startActivity(intent);
		} else if (mUI.sex.is(v)) {// 点击性别按钮
			Intent intent = new Intent(this, DModifySexActivity.class);
			intent.putExtra("CSelfData", mSelfData);
			startActivity(intent);
		} else if (mUI.signature.is(v)) {// 点击签名按钮
			Intent intent = new Intent(this, DModifySignatureActivity.class);
			intent.putExtra("CSelfData", mSelfData);
			startActivity(intent);
		} else if (mUI.btnHead.is(v)) {
			// The full picture browser opens only when a head URL exists; otherwise the tap does
			// nothing.
			if (!VStringUtil
					.isNullOrEmpty(mSelfData.getSelf().getHeadUrl())) {
				Intent intent = new Intent(this,
						DPictureBrowserActivity.class);
				intent.putExtra("picture_url",mSelfData.getSelf()
						.getHeadUrl());
				startActivity(intent);
			}
		} else if (mUI.accountSecurity.is(v)) {
			// getIsSafe chooses between the unsafe and safe account screens.
			if (!mSelfData.getSelf().getIsSafe()) {
				startActivity(new Intent(DMeInfoActivity.this,
						DUnsafeActivity.class));
			} else {
				startActivity(new Intent(DMeInfoActivity.this,
						DSafeActivity.class));
			}
		} else if (mUI.exit.is(v)) {
			
			Bundle bundle = new Bundle();
			bundle.putInt("title", R.string.text_confirm_exit_welreren);
			DExitWelrerenFragment fragment = new DExitWelrerenFragment();
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		String path = null;

		SLogger.i(TAG, "requestCode:" + requestCode);
		// Request codes 11 and 3 both lead to clipping; the image path comes from the returned
		// data URI when present, otherwise from mUri, and nothing happens when neither gives a
		// path.
		if (requestCode == 11
				|| requestCode == 3) {// 获取图片流程
			if (resultCode == Activity.RESULT_OK) {
				if(intent != null && intent.getData() != null){
					path = VPictureUtil.uriToPath(this, intent.getData());
				} else if(mUri != null) {
					path = VPictureUtil.uriToPath(this, mUri);
				}
				
				if(path != null){
					Intent i = new Intent();
					i.setClass(this, DClipPictureActivity.class);
					i.putExtra("picture_url", path);
					startActivityForResult(i, 12);
				}
				
			}
		} else if (requestCode == 12) {//裁剪图片
			// Code 12 is the clip screen's result; only a successful clip refreshes the profile.
			if (resultCode == Activity.RESULT_OK) {
				updateInfo();
			}
		}
	}

	@Override
	public void pictureGetterCancel() {
		mPictureConfig = null;
	}

	@Override
	public void pictureGetterFailed(String iMessage) {
		mPictureConfig = null;
	}
	
	public void takePhoto(boolean album) {

		// With album true, a UUID-named jpg in the public DCIM directory is prepared and the
		// request goes to VPictureUtil with size 720 and a 720 by 720 crop; if the directory is
		// missing and cannot be created, a toast is shown and nothing is started.
		if (album) {
			File pictureDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!pictureDir.exists()) {
				if (!pictureDir.mkdirs()) {
					showToast(R.string.callga_no_disk);
					return;
				}
			}

			String fileName = VUUIDUtil.getUUIDFileName(".jpg");
			File file = new File(pictureDir, fileName);
			
			VPictureUtil.VPictureConfig cfg = new VPictureUtil.VPictureConfig(album, file, 720);
			cfg.setCorp(true, true, 720, 720);

			mPictureConfig = cfg;
			VPictureUtil.getPicture(DMeInfoActivity.this, cfg);
		} else {
			 // Otherwise a camera intent is started whose output is a new media-store entry titled
			 // with the current time in yyyy_MM_dd_HH_mm_ss form; its result returns as request
			 // 11.
			 Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			 SimpleDateFormat timeStampFormat=new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			 String filename = timeStampFormat.format(new Date());
			 ContentValues values = new ContentValues();
			 values.put(MediaStore.Images.Media.TITLE, filename);
			 mUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			 intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			 intent.putExtra("orientation", 0);
			 startActivityForResult(intent, 11);			
		}
	}
	
	@Override
	public void pictureGetterSucceed(VImageUtil.VImageInfo iImageInfo) {
		mPictureConfig = null;
		
	}

	private void updateInfo() {
		mSelfData = ((DApplication) getApplication()).getSelfData();
		// When no self data or self is available the fields keep their previous content.
		if (mSelfData != null && mSelfData.getSelf() != null) {
			String headUrl = mSelfData.getSelf().getHeadThumbUrl();

			// The head thumbnail loads into the head button, with DEFAULT_BIG_HEAD passed for both
			// default images.
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(
					mUI.btnHead.getView(), headUrl, 80, DViewConfig.DEFAULT_BIG_HEAD,
					DViewConfig.DEFAULT_BIG_HEAD);

			mUI.textCard.setText(mSelfData.getSelf().getCard());
			mUI.textNickname.setText(mSelfData.getSelf().getNick());
			mUI.textSex.setText(mSelfData.getSelf().getSex());
			mUI.textSignature.setText(mSelfData.getSelf().getSignature());
			mUI.textArea.setText(mSelfData.getSelf().getArea());
		}
	};

	/**
	 * 退出登陆
	 */
	public void exitLogin() {
		// Action 15 is sent with no listener, so its result is not awaited before leaving.
		doAction(new DAction(15), null);
		SharedPreferences sp = getSharedPreferences("account", MODE_PRIVATE);
		// Only the stored password is removed (a null value removes the key); the card stays so
		// the login screen can prefill it.
		sp.edit().putString("password", null).apply();
		Intent intent = new Intent(this, DChooseWayActivity.class);
		startActivity(intent);
		finishAll();
	}	
	
	@Override
	protected boolean onBackKeyClick() {

		FragmentManager fm =  getSupportFragmentManager();
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		if (fragments != null && fragments.size() > 0) {
			for (Fragment fragment : fragments) {
				// Back first removes the first visible exit or head-chooser fragment and consumes
				// the key; when neither is visible the default back handling runs.
				if ((fragment instanceof DExitWelrerenFragment && fragment
						.isVisible())||(fragment instanceof DChooseHeadFragment && fragment.isVisible())) {
					fm.beginTransaction().remove(fragment).commit();
					return true;
				}
			}
		}

		return super.onBackKeyClick();
	}

}
