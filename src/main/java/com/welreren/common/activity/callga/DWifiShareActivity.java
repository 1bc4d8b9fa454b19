/*
 * Lets the user write a text share for a wifi zone, attach up to nine photos from the album or the
 * camera, and publish it. mPhotoList is the single source of truth for attached paths: the grid
 * adapter methods, the count label and the publish action all read it, and album, camera and
 * delete actions all write it. mLocalPhotoChecked mirrors only album picks so the album screen can
 * reopen with them ticked. The list, album picks, camera config and text are saved to the Bundle
 * and read back on recreation, and the publish button stays disabled while both text and photos
 * are empty.
 */
package com.welreren.common.activity.callga;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataShareInfo;
import com.welreren.base.logic.access.http.wifizone.xml.xmldata.DataZoneHomeInfo;
import com.welreren.common.R;
import com.welreren.common.activity.welreren.DLocalPhotoAlbumActivity;
import com.welreren.common.activity.welreren.DPictureListBrowserActivity;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.ADWaitDialogListener;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.base.DWifiZoneProtocol;
import com.welreren.common.fragment.DPhotoFragment;
import com.welreren.common.ui.DWifiShareUI;
import com.welreren.common.view.DViewConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.belroto.android.ui.ASAdapterItem;
import org.belroto.android.ui.SKeyboardUtil;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SUIHelper;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.delegate.ISClickDelegate;
import org.belroto.android.ui.delegate.ISListAdapterComplexDelegate;
import org.prilarex.mobile.data.file.VBitmapLoader;
import org.prilarex.mobile.data.media.VImageUtil;
import org.prilarex.mobile.data.media.VPhoto;
import org.prilarex.mobile.data.media.VPhotoGroup;
import org.prilarex.mobile.data.media.VPictureUtil;
import org.prilarex.utils.VUUIDUtil;

public class DWifiShareActivity extends ADTitleActivity implements ISClickDelegate,
		ISListAdapterComplexDelegate, VPictureUtil.IVPictureListener {
	/**
	 * Paths of every attached photo, in display order; album picks and camera shots share it, and
	 * camera shots never appear in mLocalPhotoChecked.
	 */
	private DWifiShareUI mUI = new DWifiShareUI();
	private ArrayList<String> mPhotoList;
	private HashMap<VPhotoGroup, ArrayList<VPhoto>> mLocalPhotoChecked;
	/**
	 * Non-null only while a camera capture is pending, so onActivityResult knows to forward
	 * unknown results to VPictureUtil; it is cleared on success, failure or cancel.
	 */
	private VPictureUtil.VPictureConfig mPictureConfig;
	private DataZoneHomeInfo mDataZoneHomeInfo;
	/**
	 * Guards against a second publish request while one is in flight; both callbacks reset it.
	 */
	private boolean mbPublishing = false;
	private String mContent = "";
	@Override
	protected void onLoadingView(Bundle savedInstanceState) {
		super.onLoadingView(savedInstanceState);
		// A fresh start gets empty collections; after recreation the saved Bundle supplies them,
		// under the same keys onSaveInstanceState writes.
		if (savedInstanceState == null) {
			mPhotoList = new ArrayList<String>();
			mLocalPhotoChecked = new HashMap<VPhotoGroup, ArrayList<VPhoto>>();
		} else {
			mPhotoList = (ArrayList<String>) savedInstanceState.getSerializable("photoList");
			mLocalPhotoChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) savedInstanceState.getSerializable("localPhotoChecked");
			mPictureConfig = savedInstanceState.getParcelable("picture_config");
			mContent = savedInstanceState.getString("content");
		}
	}

	/**
	 * Reads the same four keys as onLoadingView, so the fields end up holding the saved values
	 * whichever of the two runs last.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPhotoList = (ArrayList<String>) savedInstanceState.getSerializable("photoList");
		mLocalPhotoChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) savedInstanceState.getSerializable("localPhotoChecked");
		mPictureConfig = savedInstanceState.getParcelable("picture_config");
		mContent = savedInstanceState.getString("content");
	}

	@Override
	protected void onLoadedView(Bundle savedInstanceState) {
		super.onLoadedView(savedInstanceState);
		// Starts disabled, then updatePictureCount below enables it if restored photos or text
		// exist.
		mUI.btnRightText.getView().setEnabled(false);
		mUI.editIdea.getView().setText(mContent);
		mUI.editIdea.getView().addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// Publishing needs text or at least one photo; updatePictureCount applies the same
				// rule when the photo count changes.
				if (mUI.editIdea.isEmpty()&&mPhotoList.size()==0) {
					mUI.btnRightText.getView().setEnabled(false);
				} else {
					mUI.btnRightText.getView().setEnabled(true);
				}

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
		// Supplies the zone passed to the publish action, so the starting Intent must carry this
		// extra before the button is tapped.
		mDataZoneHomeInfo = getIntent().getParcelableExtra("DataZoneHomeInfo");
		updatePictureCount();
	}
	private void staticsPublish() {
		doAction(new DAction(DStaticsticsProtocol.opration, "8"), null);
	}
	@Override
	public void onClick(View v) {
		if (mUI.btnLeft.is(v)) {
			finish();
		} else if (mUI.btnRightText.is(v)) {
			if(!mbPublishing){
				mContent = mUI.editIdea.getView().getText().toString();
				mbPublishing = true;
				// The text is captured here, at tap time, so it is what gets saved and sent even
				// if the field changes while the request runs.
				doAction(new DAction(DWifiZoneProtocol.SHARE_PUBLISH_WIFI_ZONE, mDataZoneHomeInfo.getDataZoneInfo(), mContent, mPhotoList), new ADWaitDialogListener(this) {
					@Override
					protected void onSucceed(Object[] result) {
						mbPublishing = false;
						staticsPublish();
						Intent intent = new Intent();
						// Other screens learn of the new item through this broadcast, which
						// carries the returned DataShareInfo, before this screen closes.
						intent.putExtra("shareInfo", (DataShareInfo) result[0]);
						intent.setAction("android.intent.action.wifi.zone.add.item");
						sendBroadcast(intent);
						finish();
					}
					@Override
					protected void onFailed(HttpLogicResult result) {
						mbPublishing = false;
						// An error value of 27 gets its own sensitive-words message; a null result
						// or any other value gets the generic upload failure.
						if((result!=null)&&(result.getErrorValue()==27)){
						showToast(R.string.content_sensitive_words);
						}else{
						showToast(R.string.share_upload_failed);
						}
					}
				});
			}
		}
	}
	@Override
	public Context getContext() {
		return this;
	}
	@Override
	public ASAdapterItem createAdapterItem(View view, int position, int type) {
		return (type==0)?new DWifiShareAddItem():new DWifiShareItem();
	}
	@Override
	public int getAdapterItemTypeCount(View view) {
		return 2;
	}
	@Override
	public int getAdapterItemType(View view, int position) {
		// The add tile sits just past the last photo: with 3 photos, position 3 is type 0 and
		// positions 0 to 2 are photos.
		return  (position==mPhotoList.size())?0:1;
	}
	@Override
	public int getAdapterItemCount(View view) {
		// One tile per photo plus the add tile, except at 9 photos, where the add tile is dropped.
		// With 3 photos the count is 4; with 9 it is 9, so position 9 never exists and
		// getAdapterItemType returns only photo types.
		return (mPhotoList==null)?1:(mPhotoList.size()==9)?9:mPhotoList.size()+1;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("photoList", mPhotoList);
		outState.putSerializable("localPhotoChecked", mLocalPhotoChecked);
		outState.putParcelable("picture_config", mPictureConfig);
		outState.putString("content", mContent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the album, started by takePhoto(true); any other result is treated as
		// a possible camera result.
		if (resultCode == RESULT_OK && requestCode == 1) {
			HashMap<VPhotoGroup, ArrayList<VPhoto>> oldChecked = mLocalPhotoChecked;
			mLocalPhotoChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) data
					.getSerializableExtra("checked");
			// The album returns the full set of ticked photos, not a delta. The code diffs it
			// against the previous set: with old {a,b} and new {b,c}, a is removed from the list,
			// c is appended, and b keeps its place.
			ArrayList<String> checkedPaths = new ArrayList<String>();
			for (ArrayList<VPhoto> photos : mLocalPhotoChecked.values()) {
				for (VPhoto p : photos) {
					checkedPaths.add(p.getPath());
				}
			}
			// Photos that were checked before but are no longer checked leave the list.
			if (oldChecked != null) {
				for (ArrayList<VPhoto> photos : oldChecked.values()) {
					for (VPhoto p : photos) {
						if (!checkedPaths.contains(p.getPath())) {
							mPhotoList.remove(p.getPath());
						}
					}
				}
			}
			// Camera photos are untouched by this merge because they were never in either checked
			// map.
			for (Map.Entry<VPhotoGroup, ArrayList<VPhoto>> item : mLocalPhotoChecked.entrySet()) {
				for (VPhoto p : item.getValue()) {
					if (!mPhotoList.contains(p.getPath())) {
						mPhotoList.add(p.getPath());
					}
				}
			}
			updatePictureCount();
			mUI.gridImg.refresh(false);
		} else {
			// 处理图片获取结果
			if (mPictureConfig != null) {
				VPictureUtil.handleActivityResult(this, mPictureConfig, this, requestCode, resultCode, data);
			}
		}
	}
	public void takePhoto(boolean fromAlbum) {
		if (fromAlbum) {
			Intent i = new Intent(this, DLocalPhotoAlbumActivity.class);
			i.putExtra("checked", mLocalPhotoChecked);
			// Limits the album to the slots left: with 2 photos already attached it may return up
			// to 7.
			i.putExtra("maxCount", 9-mPhotoList.size());
			startActivityForResult(i, 1);
		} else {
			// Camera shots go to the public DCIM folder. A toast shows if it cannot be created,
			// and the capture is abandoned if it still does not exist.
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!path.exists()) {
				if (!path.mkdirs()) {
					showToast(R.string.welreren_no_photo);
				}
			}
			if (!path.exists()) {
				return;
			}
			// A UUID name keeps each capture from overwriting an earlier one.
			File file = new File(path, VUUIDUtil.getUUIDFileName(".jpg"));
			mPictureConfig = new VPictureUtil.VPictureConfig(false, file, -1);
			VPictureUtil.getPicture(this, mPictureConfig);
		}
	}
	@Override
	public void pictureGetterSucceed(final VImageUtil.VImageInfo imageInfo) {
		//注意可能会在Background线程里面调用
		postFacadeBinderAction(new Runnable() {
			@Override
			public void run() {
				// The list and grid are changed only inside the inner runnable, not on the calling
				// thread.
				postResumeAction(new Runnable() {
					@Override
					public void run() {
						mPictureConfig = null;
						mPhotoList.add(imageInfo.getPath());
						updatePictureCount();
						mUI.gridImg.refresh(false);
					}
				});
			}
		});
	}
	@Override
	public void pictureGetterFailed(String message) {
		mPictureConfig = null;
	}
	@Override
	public void pictureGetterCancel() {
		mPictureConfig = null;
	}
	/**
	 * Must run after every change to mPhotoList so the count label and the publish button's
	 * enabled state stay in step with the list.
	 */
	private void updatePictureCount() {
			mUI.textCount.setText(mPhotoList.size());
			if(mPhotoList.size()==0&&mUI.editIdea.isEmpty()){
				mUI.btnRightText.getView().setEnabled(false);
			}else{
				mUI.btnRightText.getView().setEnabled(true);
			}
	}
	private class DWifiShareItem extends ASAdapterItem implements ISClickDelegate {
		@SuppressWarnings("unused")
		private SUI mUI = new SUI(R.layout.welreren_publish_welreren_image_activity_item);
		private SViewTag<ImageButton> mImgPicture = new SViewTag<ImageButton>(R.id.btn_picture);
		private SViewTag<ImageButton> mBtnDel = new SViewTag<ImageButton>(R.id.btn_delete);
		
		protected void onUpdate(int position) {
			VBitmapLoader.getCommonLoader(getApplicationContext()).loadBitmap(mImgPicture.getView(), "file://" + mPhotoList.get(position), 50,DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);
		}
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		public void onClick(View v) {
			boolean delChildItem = false;
			// Deleting removes the path by position, then removes from mLocalPhotoChecked the
			// first album photo whose path is no longer listed, so the album reopens without it.
			// Deleting a camera photo finds no such entry and changes nothing there.
			if (mBtnDel.is(v)) {
				mPhotoList.remove(getPosition());
				DWifiShareActivity.this.mUI.gridImg.refresh(false);
				updatePictureCount();
				// Drop the first checked photo that is no longer in the list
				Iterator<Map.Entry<VPhotoGroup, ArrayList<VPhoto>>> itr = mLocalPhotoChecked.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<VPhotoGroup, ArrayList<VPhoto>> e = itr.next();
					for (VPhoto vphoto : e.getValue()) {
						if (!mPhotoList.contains(vphoto.getPath())) {
							delChildItem = true;
							// Removing from the list being iterated is followed at once by break,
							// and the outer loop breaks too, so iteration never continues over the
							// changed list.
							e.getValue().remove(vphoto);
							break;
						}
					}
					if (delChildItem) {
						break;
					}
				}
			} else if (mImgPicture.is(v)) {
				// Opens the browser on the whole list, starting at the tapped photo's index.
				Intent it = new Intent(DWifiShareActivity.this, DPictureListBrowserActivity.class);
				it.putExtra("pictureList", mPhotoList);
				it.putExtra("defaultIndex", getPosition());
				startActivity(it);
			}
		}
	}
	
	public class DWifiShareAddItem extends ASAdapterItem implements ISClickDelegate {
		@SuppressWarnings("unused")
		private SUI mUI = new SUI(R.layout.welreren_publish_welreren_add_image_activity_item);
		private SViewTag<ImageButton> mBtnAddPicture = new SViewTag<ImageButton>(R.id.btn_add_picture);
		
		protected void onUpdate(int position) {
		}
		@Override
		protected void onCreate() {
			new SUIHelper(this).initUI().initDelegate(this);
		}
		public void onClick(View v) {
			if (mBtnAddPicture.is(v)) {
				// Hides the keyboard first so the photo source chooser is not covered, then
				// overlays DPhotoFragment on the whole content area, tagged with this screen's
				// name.
				SKeyboardUtil.hiddenKeyBoard(DWifiShareActivity.this.mUI.editIdea.getView());
				Bundle args = new Bundle();
				args.putString("from", "DWifiShareActivity");
				DPhotoFragment newFragment = new DPhotoFragment();
				newFragment.setArguments(args);
				DWifiShareActivity.this.getSupportFragmentManager().beginTransaction().
				add(android.R.id.content,newFragment).commit();
			}
		}
	}
	
}
