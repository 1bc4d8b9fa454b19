/*
 * Lets the user compose a post made of a keyword, a text body and up to nine photos, then uploads
 * it. Photos come either from a local album screen (request code 1) or from a camera capture
 * through VPictureUtil. Both paths end in mPhotoList, which feeds the grid adapter methods and
 * decides whether the send button is enabled. Sending validates the keyword, compresses every
 * photo with BitmapUtils, gets a location from the cache or a fresh lookup that ends in
 * onLocationReady, and then runs the publish action. mIsUploading blocks repeat sends and the back
 * key from the first accepted tap until a failure clears it or success finishes the screen.
 */
package com.welreren.common.activity.welreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.welreren.base.data.CLocationData;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.welreren.publish.xmldata.DataPublishHome;
import com.welreren.base.logic.access.http.location.DataLocation;
import com.welreren.base.service.access.location.CLocationAccessUtil;
import com.welreren.base.service.utils.bitmap.BitmapUtils;
import com.welreren.common.R;
import com.welreren.common.base.ADActionListener;
import com.welreren.common.base.ADTitleActivity;
import com.welreren.common.base.DAction;
import com.welreren.common.base.DStaticsticsProtocol;
import com.welreren.common.base.DWelrerenProtocol;
import com.welreren.common.base.IDLocationListener;
import com.welreren.common.fragment.DPhotoFragment;
import com.welreren.common.ui.DPublishWelrerenUI;
import com.welreren.common.util.DEditTextCheckUtil;
import com.welreren.common.util.DLocationUtil;
import com.welreren.common.view.DViewConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.belroto.android.SLogger;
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

/**
 * 发天天事界面
 */
public class DPublishWelrerenActivity extends ADTitleActivity
        implements ISClickDelegate, ISListAdapterComplexDelegate, VPictureUtil.IVPictureListener,
        IDLocationListener {

    private DPublishWelrerenUI mUI = new DPublishWelrerenUI();
    // 本地图片列表
    private ArrayList<String> mPhotoList;
    // 照片
    private VPictureUtil.VPictureConfig mPictureConfig;
    // 发天天事的主题
    private String mContent = "";
    // 发天天事的关键词
    private String mKeyword = "";
    // 本地选中的图片
    private HashMap<VPhotoGroup, ArrayList<VPhoto>> mLocalPhotoChecked;
    // 要上传的压缩图片
    private List<String> mCompressionPhotos = new ArrayList<String>();

    private final String TAG = DPublishWelrerenActivity.class.getName();
    private boolean mIsUploading = false;//标记是否正在上传

    @Override
    protected void onLoadingView(Bundle savedInstanceState) {
        super.onLoadingView(savedInstanceState);
        // On a fresh start both collections begin empty. On recreation every field is read back
        // from the keys written in onSaveInstanceState, and a missing keyword or content falls
        // back to "" so later length and isEmpty checks always get a string.
        if (savedInstanceState == null) {
            mPhotoList = new ArrayList<String>();
            mLocalPhotoChecked = new HashMap<VPhotoGroup, ArrayList<VPhoto>>();
        } else {
            SLogger.v(TAG, "restore:onCreate:DPublishWelrerenActivity");
            mPhotoList = (ArrayList<String>) savedInstanceState.getSerializable("photoList");
            mLocalPhotoChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) savedInstanceState
                    .getSerializable("localPhotoChecked");
            mPictureConfig = savedInstanceState.getParcelable("picture_config");
            mKeyword = savedInstanceState.getString("keyword") == null ?
                    "" : savedInstanceState.getString("keyword");
            mContent = savedInstanceState.getString("content") == null ?
                    "" : savedInstanceState.getString("content");

        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same keys as the saved-state branch of onLoadingView, so the fields match the
        // bundle whichever of the two runs last.
        super.onRestoreInstanceState(savedInstanceState);

        SLogger.v(TAG, "restore:onRestoreInstanceState:DPublishWelrerenActivity");
        mPhotoList = (ArrayList<String>) savedInstanceState.getSerializable("photoList");
        mLocalPhotoChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) savedInstanceState
                .getSerializable("localPhotoChecked");
        mPictureConfig = savedInstanceState.getParcelable("picture_config");
        mKeyword = savedInstanceState.getString("keyword") == null ?
                "" : savedInstanceState.getString("keyword");
        mContent = savedInstanceState.getString("content") == null ?
                "" : savedInstanceState.getString("content");


    }

    @Override
    protected void onLoadedView(Bundle savedInstanceState) {
        super.onLoadedView(savedInstanceState);
        // Send starts disabled; the updatePictureCount call at the end of this method recomputes
        // it from the restored keyword, content and photos.
        mUI.btnRightText.getView().setEnabled(false);

        // The restored text is put back before the watchers below are added, so these two calls do
        // not trigger them.
        mUI.editKeyword.getView().setText(mKeyword);
        mUI.editContent.getView().setText(mContent);

        // 内容变化监听
        mUI.editContent.getView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // Send is enabled only when the trimmed keyword has at least 2 characters and
                // there is body text or at least one photo. For example, keyword "ab" with an
                // empty body and 0 photos keeps it disabled, while the same keyword with one photo
                // enables it.
                if (mUI.editKeyword.getTrimText().length() >= 2) {
                    if (mPhotoList.size() == 0 && mUI.editContent.isEmpty()) {

                        mUI.btnRightText.getView().setEnabled(false);

                    } else {
                        mUI.btnRightText.getView().setEnabled(true);
                    }
                } else {
                    mUI.btnRightText.getView().setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // 关键词变化监听
        mUI.editKeyword.getView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1,
                                      int arg2, int arg3) {
                // Follows the same rule as the body watcher, except that a valid keyword with no
                // content and no photos leaves the button in its current state instead of
                // disabling it.
                if (mUI.editKeyword.getTrimText().length() >= 2) {
                    if (!mUI.editContent.isEmpty() || mPhotoList.size() != 0) {
                        // 内容或者图片不为空
                        // 按钮可点击
                        mUI.btnRightText.getView().setEnabled(true);
                    }
                } else {
                    mUI.btnRightText.getView().setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0,
                                          int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        });
        updatePictureCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keyword is saved trimmed while the content is saved as typed. The photo list, the
        // album selection and any pending camera config are saved too, so a capture or album
        // result that arrives after recreation still finds them.
        outState.putSerializable("photoList", mPhotoList);
        outState.putSerializable("localPhotoChecked", mLocalPhotoChecked);
        outState.putParcelable("picture_config", mPictureConfig);
        outState.putString("keyword", mUI.editKeyword.getTrimText());
        outState.putString("content", mUI.editContent.getText());

    }


    /**
     * check关键词只能有数字、英文、下划线或中文
     *
     * @param keyword
     * @return true表示不包含禁止特殊字符，false表示包含禁止特殊字符
     */
    private boolean isContainError(String keyword) {
        String all = "^[a-zA-Z_0-9\\u4e00-\\u9fa5]*";   //匹配所有数字英文中文字符
        Pattern pattern = Pattern.compile(all);
        return pattern.matcher(keyword).matches();//不包含返回值为True,包含返回值为False
    }

    /**
     * 统计发布
     */
    private void staticsPublish() {
        // Records a statistics operation and passes no result listener.
        doAction(new DAction(DStaticsticsProtocol.opration,"5"),null);
    }

    /**
     * 开始上传
     *
     * @param keyWord
     * @param content
     * @param location
     */
    private void startUpload(String keyWord, String content, DataLocation location) {

        // Sends the keyword, the content, the compressed photo paths collected in
        // mCompressionPhotos and the location. On success, values[0] is read as the
        // DataPublishHome of the new item.
        doAction(new DAction(DWelrerenProtocol.PUBLISH_MESSAGE, keyWord, content, mCompressionPhotos, location), new ADActionListener(this) {

            @Override
            protected void onSucceed(Object[] values) {
                staticsPublish();

                // The new item is broadcast under this action string for any registered receiver,
                // then the files handled by BitmapUtils.deleteFile are removed before the screen
                // closes. mIsUploading is not reset here because finish() ends the screen.
                Intent intent = new Intent();
                intent.putExtra("welrerenHome", (DataPublishHome) values[0]);
                intent.setAction("android.intent.action.publish.add.item");
                sendBroadcast(intent);
                BitmapUtils b = new BitmapUtils();
                b.deleteFile();
                finish();
            }

            @Override
            protected void onFailed(HttpLogicResult result) {
                // Clears the loading state and the upload flag so the user can send again. Error
                // values 27, 28 and 33 each map to their own message, and any other value shows
                // the generic publish-failed text.
                finishLoading();
                mIsUploading = false;//取消上传
                if (result.getErrorValue() == 27) {
                    showToast(R.string.content_sensitive_words);
                } else if (result.getErrorValue() == 28) {
                    showToast(R.string.keyword_sensitive_words);
                } else if (result.getErrorValue() == 33) {
                    showToast(R.string.welreren_duplicate);
                } else {
                    showToast(getString(R.string.welreren_publish_failed));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mUI.btnLeft.is(v)) {
            finish();
        } else if (mUI.btnRightText.is(v)) {
            // 发天天事
            DEditTextCheckUtil.closeInput(this, mUI.editKeyword.getView());

            // The trimmed values are kept in fields because the upload continues asynchronously
            // through readyToUpload, the compression callback and possibly onLocationReady, and
            // all of these read mKeyword and mContent.
            mKeyword = mUI.editKeyword.getTrimText();
            mContent = mUI.editContent.getTrimText();
            if (isContainError(mKeyword)) {
                // A second tap while mIsUploading is true does nothing. The flag is cleared only
                // on a failure path: a rejected publish, a compression error or an unusable
                // location.
                if (!mIsUploading) {
                    mIsUploading = true;//标记正在上传
                    readyToUpload();
                } else {
                    SLogger.v(TAG, "don't do anything when second more click");
                }
            } else {
                // An invalid keyword shows a toast and starts nothing.
                mIsUploading = false;
                showToast(getString(R.string.welreren_publish_keyword_illegal));

            }
        }
    }

    /**
     * <p>Item类型定义</p>
     */
    private enum ItemType {
        /**
         * The ordinals serve as adapter view types, AddImage 0 and Image 1, which gives the two
         * types reported by getAdapterItemTypeCount.
         */
        AddImage, Image
    }

    ;

    @Override
    public int getAdapterItemTypeCount(View adapterView) {
        return ItemType.values().length;
    }

    @Override
    public int getAdapterItemType(View adapterView, int position) {
        // The cell at position mPhotoList.size(), one past the last photo, is the add cell. With 3
        // photos, positions 0 to 2 are images and position 3 is the add cell.
        return position == mPhotoList.size() ? ItemType.AddImage.ordinal() : ItemType.Image
                .ordinal();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ASAdapterItem createAdapterItem(View adapterView,
            int position, int itemType) {
        return itemType == ItemType.AddImage.ordinal() ?
                new DPublishAddItem() : new DPublishWelrerenItem();
    }

    @Override
    public int getAdapterItemCount(View adapterView) {
        // A null list shows only the add cell. With 9 photos there are 9 cells, so position 9, the
        // add cell, is never reached. Otherwise there is one cell per photo plus the add cell; for
        // example, 4 photos give 5 cells.
        return mPhotoList == null ? 1 : mPhotoList.size() == 9 ? 9 : mPhotoList.size() + 1;
    }

    /**
     * <p>添加照片Item，实现初始化和点击事件逻辑</p>
     */
    public class DPublishAddItem extends ASAdapterItem implements ISClickDelegate {

        /**
         * This mUI shadows the activity's mUI, which is why onClick reaches the activity's editors
         * through DPublishWelrerenActivity.this.mUI.
         */
        private SUI mUI = new SUI(R.layout.welreren_publish_welreren_add_image_activity_item);
        private SViewTag<ImageButton> mBtnAddPicture = new SViewTag<ImageButton>(R.id.btn_add_picture);

        @Override
        protected void onUpdate(int index) {
        }

        @Override
        protected void onCreate() {
            new SUIHelper(this).initUI().initDelegate(this);
        }

        @Override
        public void onClick(View v) {
            if (mBtnAddPicture.is(v)) {
                // Both editors' keyboards are hidden before the photo-source fragment is added
                // over the whole content area. The fragment gets a "from" argument holding this
                // activity's simple name.
                SKeyboardUtil.hiddenKeyBoard(DPublishWelrerenActivity.this.mUI.editKeyword.getView());
                SKeyboardUtil.hiddenKeyBoard(DPublishWelrerenActivity.this.mUI.editContent.getView());

                // 选择添加照片的方式
                Bundle bundle = new Bundle();
                bundle.putString("from", DPublishWelrerenActivity.class.getSimpleName());
                DPhotoFragment fragment = new DPhotoFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                        .commit();
            }
        }
    }

    /**
     * <p>照片Item，显示照片及删除按钮，实现初始化和点击事件逻辑</p>
     */
    public class DPublishWelrerenItem extends ASAdapterItem implements ISClickDelegate {

        private SUI mUI = new SUI(R.layout.welreren_publish_welreren_image_activity_item);
        private SViewTag<ImageButton> mBtnPicture = new SViewTag<ImageButton>(R.id.btn_picture);
        private SViewTag<ImageButton> mBtnDel = new SViewTag<ImageButton>(R.id.btn_delete);

        @Override
        protected void onUpdate(int index) {
            VBitmapLoader bitmapLoader = VBitmapLoader.getCommonLoader(getApplicationContext());
            bitmapLoader.loadBitmap(mBtnPicture.getView(), "file://" + mPhotoList.get(index),
                    70, DViewConfig.DEFAULT_BIG_HEAD, DViewConfig.DEFAULT_BIG_HEAD);
        }

        @Override
        protected void onCreate() {
            new SUIHelper(this).initUI().initDelegate(this);
        }

        @Override
        public void onClick(View v) {
            if (mBtnDel.is(v)) {
                // getPosition() indexes mPhotoList directly because image cells come before the
                // add cell.
                mPhotoList.remove(getPosition());
                DPublishWelrerenActivity.this.mUI.gridView.refresh(false);
                updatePictureCount();

                // 对已选择的本地图片的处理：移除第一张已不在列表中的图片
                for (Map.Entry<VPhotoGroup, ArrayList<VPhoto>> entry : mLocalPhotoChecked
                        .entrySet()) {
                    for (VPhoto photo : entry.getValue()) {
                        if (!mPhotoList.contains(photo.getPath())) {
                            entry.getValue().remove(photo);

                            return;
                        }
                    }
                }
            } else if (mBtnPicture.is(v)) {
                // Opens the browser on the whole list, starting at the tapped picture.
                Intent intent = new Intent(DPublishWelrerenActivity.this,
                        DPictureListBrowserActivity.class);
                intent.putExtra("pictureList", mPhotoList);
                intent.putExtra("defaultIndex", getPosition());

                startActivity(intent);
            }
        }
    }

    /**
     * <p>拍摄照片时的回调接口实现</p>
     */
    @Override
    public void pictureGetterSucceed(VImageUtil.VImageInfo vImageInfo) {
        final VImageUtil.VImageInfo imageInfo = vImageInfo;
        // The captured path is appended only inside the inner runnable, which is handed to
        // postResumeAction from within a postFacadeBinderAction runnable. Clearing mPictureConfig
        // there stops onActivityResult from forwarding later results to VPictureUtil.
        postFacadeBinderAction(new Runnable() {

            @Override
            public void run() {
                postResumeAction(new Runnable() {

                    @Override
                    public void run() {
                        mPictureConfig = null;
                        mPhotoList.add(imageInfo.getPath());
                        updatePictureCount();
                        mUI.gridView.refresh(false);
                    }
                });
            }
        });
    }

    @Override
    public void pictureGetterFailed(String errorMessage) {
        // Failure and cancel both only drop the pending capture config; no photo is added.
        mPictureConfig = null;
    }

    @Override
    public void pictureGetterCancel() {
        mPictureConfig = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the album screen started by takePhoto(true).
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The old selection is kept to find photos that were unchecked. For example, old {a,
            // b} and new {b, c} removes a from mPhotoList and then adds c, while b stays and is
            // not added twice.
            HashMap<VPhotoGroup, ArrayList<VPhoto>> oldChecked = mLocalPhotoChecked;
            mLocalPhotoChecked = (HashMap<VPhotoGroup, ArrayList<VPhoto>>) data
                    .getSerializableExtra("checked");
            ArrayList<String> checkedPaths = new ArrayList<String>();
            for (ArrayList<VPhoto> photos : mLocalPhotoChecked.values()) {
                for (VPhoto photo : photos) {
                    checkedPaths.add(photo.getPath());
                }
            }
            // Photos that were checked before but are no longer checked leave the list.
            if (oldChecked != null) {
                for (ArrayList<VPhoto> photos : oldChecked.values()) {
                    for (VPhoto photo : photos) {
                        if (!checkedPaths.contains(photo.getPath())) {
                            mPhotoList.remove(photo.getPath());
                        }
                    }
                }
            }

            for (Map.Entry<VPhotoGroup, ArrayList<VPhoto>> entry : mLocalPhotoChecked
                    .entrySet()) {
                for (VPhoto photo : entry.getValue()) {
                    // 添加到选中列表
                    if (!mPhotoList.contains(photo.getPath())) {
                        // The contains check keeps a photo that is already listed from being added
                        // twice.
                        mPhotoList.add(photo.getPath());
                    }
                }

                // 更新本地图片
                updatePictureCount();

                mUI.gridView.refresh(false);
            }
        } else {
            // Any other result is forwarded to VPictureUtil, but only while a camera capture
            // started by takePhoto(false) is pending.
            if (mPictureConfig != null) {
                VPictureUtil.handleActivityResult(this, mPictureConfig, this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * 添加图片
     *
     * @param isStorage 是否从本地选择照片
     */
    public void takePhoto(boolean isStorage) {
        if (isStorage) {
            Intent intent = new Intent(this, DLocalPhotoAlbumActivity.class);
            // The current selection is passed in so the album opens with those photos already
            // checked. maxCount is the remaining room; for example, 3 photos already in the list
            // give 6.
            intent.putExtra("checked", mLocalPhotoChecked);
            // 照片最多可选择9张
            intent.putExtra("maxCount", 9 - mPhotoList.size());

            startActivityForResult(intent, 1);
        } else {
            // The camera output goes to a new uniquely named .jpg file in the public DCIM
            // directory. If that directory is missing and cannot be created, a toast is shown and
            // no capture starts.
            java.io.File baseFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!baseFile.exists()) {
                if (!baseFile.mkdirs()) {
                    showToast(R.string.welreren_no_photo);
                    return;
                }
            }
            java.io.File targetFile = new File(baseFile, VUUIDUtil.getUUIDFileName(".jpg"));
            // The config is kept in a field so that onActivityResult can forward results while it
            // is set, and the picture callbacks can clear it.
            mPictureConfig = new VPictureUtil.VPictureConfig(false, targetFile, -1);
            VPictureUtil.getPicture(this, mPictureConfig);
        }
    }

    private void updatePictureCount() {
        // Shows the photo count and applies the same send-button rule as the body watcher, so
        // adding or deleting a photo updates the button.
        mUI.textCount.setText(mPhotoList.size());
        if (mUI.editKeyword.getTrimText().length() >= 2 && !( mPhotoList.size() == 0 && mUI.editContent.isEmpty())){
            mUI.btnRightText.getView().setEnabled(true);
        } else {
            mUI.btnRightText.getView().setEnabled(false);
        }

    }

    private void readyToUpload() {
        // The loading state covers the whole pipeline, and each failure path calls finishLoading.
        startLoading();
        // 先压缩所有待上传的图片，全部压缩成功后再上传
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // The compressed paths are cleared before each attempt. The callback accepts the
            // results only when it gets back one compressed path for every photo; otherwise the
            // upload is dropped with a compression error.
            mCompressionPhotos.clear();
            BitmapUtils bitmapUtils = new BitmapUtils(mPhotoList, this, new BitmapUtils.BitmapListener() {

                @Override
                public void result(List<String> imageList) {
                    if (imageList != null && imageList.size() == mPhotoList.size()) {
                        mCompressionPhotos.addAll(imageList);
                        // A cached location with a non-empty province is used directly. Otherwise
                        // a fresh lookup is requested with this activity as the listener, and the
                        // upload resumes in onLocationReady.
                        CLocationData locationData = CLocationAccessUtil.getLocationDataCache(DPublishWelrerenActivity.this);
                        if (locationData != null && locationData.getLocation() != null && !locationData.getLocation().getProvince().equals("")) {
                            startUpload(mKeyword, mContent, locationData.getLocation());
                        } else {
                            DLocationUtil.updateLocation(DPublishWelrerenActivity.this, true, DPublishWelrerenActivity.this);
                        }
                    } else {
                        mIsUploading = false;//取消上传
                        finishLoading();
                        showToast(getString(R.string.compression_error));
                    }
                }
            });
            bitmapUtils.requestStart();
        } else {
            // Without photos the compression step is skipped, and the same location step follows.
            SLogger.v(TAG,"no image to upload...");

            CLocationData locationData = CLocationAccessUtil.getLocationDataCache(DPublishWelrerenActivity.this);
            if (locationData != null && locationData.getLocation() != null && !locationData.getLocation().getProvince().equals("")) {
                startUpload(mKeyword, mContent, locationData.getLocation());
            } else {
                DLocationUtil.updateLocation(DPublishWelrerenActivity.this, true, DPublishWelrerenActivity.this);
            }
        }
    }

    @Override
    public void onLocationReady(CLocationData data) {
        // This is the last step of a lookup started by readyToUpload. A usable location starts the
        // upload; otherwise the loading state and the upload flag are cleared so the user can try
        // again.
        if (data != null && data.getLocation() != null && !data.getLocation().getProvince().equals("")) {
            startUpload(mKeyword, mContent, data.getLocation());
        } else {
            showToast(R.string.location_error);
            finishLoading();
            mIsUploading = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen only while no upload is running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mIsUploading) {
                finish();
            }
        }
        return false;
    }

}
