/*
 * Runs a take-or-pick-photo flow through system activities and reports the outcome to an
 * IVPictureListener. getPicture starts either the gallery picker or the camera. The host must
 * forward its activity result to the matching handleActivityResult with the same VPictureConfig.
 * Every path leaves the image in mOutputFile: the camera writes there directly and a picked image
 * is copied there. With cropping on, a crop activity then writes to a fresh file recorded in the
 * config, and its result comes back through handleActivityResult. handleOutputFile ends the flow
 * by optionally scaling, deleting intermediate files and calling pictureGetterSucceed.
 */
package org.prilarex.mobile.data.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;

import org.prilarex.utils.VUUIDUtil;
import org.prilarex.utils.file.VFileUtil;

/**
 * 获取手机图片的管理者。总共有3个步骤：
 * 1.调用getPicture获取图片；
 * 2.调用handleActivityResult处理系统回调；
 * 3.在实现的接口中处理业务逻辑。
 */
public class VPictureUtil {
    /**
     * 获取图片回调接口
     */
    public interface IVPictureListener {
        /**
         * 获取照片成功
         *
         * @param imageInfo 照片信息
         */
        void pictureGetterSucceed(VImageUtil.VImageInfo imageInfo);

        /**
         * 获取照片失败
         *
         * @param msg 用户信息
         */
        void pictureGetterFailed(String msg);

        /**
         * 用户主动取消
         */
        void pictureGetterCancel();
    }

    /**
     * 获取照片配置
     */
    public static class VPictureConfig implements Parcelable {
        /**
         * 是否从相册取照片
         */
        private boolean mFromAlbum;
        /**
         * 是否需要裁剪
         */
        private boolean mCorp;
        /**
         * 裁剪是否保持比例
         */
        private boolean mKeepCorpRatio;
        /**
         * 输出图片文件
         */
        private File mOutputFile;
        /**
         * 裁剪后输出的文件
         */
        private File mCorpFile;
        /**
         * 输出照片的宽
         */
        private int mOutputWidth;
        /**
         * 裁剪后的宽
         */
        private int mCorpWidth;
        /**
         * 裁剪后的高
         */
        private int mCorpHeight;

        /**
         * 构建一个获取图片的配置
         *
         * @param fromAlbum   是否取相册的图片
         * @param outputFile  输出拍摄或者相册的图片文件
         * @param outputWidth 输出图片的宽，变形之后的宽度
         */
        public VPictureConfig(boolean fromAlbum, File outputFile, int outputWidth) {
            // Cropping stays off, and mCorpFile stays null, until setCorp is called and a crop
            // activity is actually started.
            this.mFromAlbum = fromAlbum;
            this.mOutputFile = outputFile;
            this.mOutputWidth = outputWidth;
        }

        /**
         * 设置是否裁切图片
         *
         * @param corp          是否裁切图片
         * @param keepCorpRatio 是否保持裁切图片比例
         * @param corpWidth     裁剪宽度
         * @param corpHeight    裁剪高度
         */
        public void setCorp(boolean corp, boolean keepCorpRatio, int corpWidth, int corpHeight) {
            // Width and height reach the crop intent only when keepCorpRatio is true; for example
            // 300 and 200 request a 3:2 aspect and a 300 by 200 output.
            this.mCorp = corp;
            this.mKeepCorpRatio = keepCorpRatio;
            this.mCorpWidth = corpWidth;
            this.mCorpHeight = corpHeight;
        }

        //region 对象序列化与反序列化

        public VPictureConfig(Bundle bundle) {
            // Reads exactly the keys written by writeToParcel; renaming a key on one side only
            // leaves that field at the Bundle default (false, null or 0) after restore.
            this.mFromAlbum = bundle.getBoolean("fromAlbum");
            this.mCorp = bundle.getBoolean("corp");
            this.mKeepCorpRatio = bundle.getBoolean("keepCorpRatio");
            // mCorpFile is restored too, so a config saved while the crop activity was open still
            // knows where the cropped image was written.
            this.mOutputFile = (File) bundle.getSerializable("outputFile");
            this.mCorpFile = (File) bundle.getSerializable("corpFile");
            this.mOutputWidth = bundle.getInt("outputWidth");
            this.mCorpWidth = bundle.getInt("corpWidth");
            this.mCorpHeight = bundle.getInt("corpHeight");
        }

        /**
         * Each config travels as one nested Bundle, so reading it back is just readBundle followed
         * by the Bundle constructor.
         */
        public static final Creator<VPictureConfig> CREATOR = new Creator<VPictureConfig>() {
            @Override
            public VPictureConfig createFromParcel(Parcel parcel) {
                return new VPictureConfig(parcel.readBundle());
            }

            @Override
            public VPictureConfig[] newArray(int size) {
                return new VPictureConfig[size];
            }
        };

        @Override
        public int describeContents() {
            // Nothing written holds a file descriptor, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flag) {
            // Packing the fields into a Bundle lets the File fields travel as Serializable values.
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromAlbum", this.mFromAlbum);
            bundle.putBoolean("corp", this.mCorp);
            bundle.putBoolean("keepCorpRatio", this.mKeepCorpRatio);
            bundle.putSerializable("outputFile", this.mOutputFile);
            bundle.putSerializable("corpFile", this.mCorpFile);
            bundle.putInt("outputWidth", this.mOutputWidth);
            bundle.putInt("corpWidth", this.mCorpWidth);
            bundle.putInt("corpHeight", this.mCorpHeight);
            parcel.writeBundle(bundle);
        }

        //endregion
    }

    /**
     * 拍照
     */
    public static final int CODE_TAKE_PICTURE = 2;
    /**
     * 相册
     */
    public static final int CODE_PICK_PICTURE = 3;
    /**
     * 裁剪
     */
    public static final int CODE_CROP_PICTURE = 4;

    /**
     * 获取手机的一张照片
     *
     * @param activity 访问的主页面
     * @param config   获取照片的配置
     */
    public static void getPicture(Activity activity, VPictureConfig config) {
        // Album mode needs nothing from the config until the result arrives; camera mode needs
        // mOutputFile now as the capture target.
        if (config.mFromAlbum) {
            startPickActivity(activity);
        } else {
            startCameraActivity(activity, config);
        }
    }

    /**
     * 获取手机的一张照片
     *
     * @param fragment 访问的Fragment
     * @param config   获取照片的配置
     */
    public static void getPicture(Fragment fragment, VPictureConfig config) {
        // Same dispatch, but the activity is started from the fragment, so its result is delivered
        // to the fragment's onActivityResult.
        if (config.mFromAlbum) {
            startPickActivity(fragment);
        } else {
            startCameraActivity(fragment, config);
        }
    }

    /**
     * 选取图片后，根据资源地址获取文件路径
     *
     * @param context 上下文
     * @param uri     图片地址
     * @return 图片路径
     */
    public static String uriToPath(Context context, Uri uri) {
        // Asks the content resolver for the DATA column, the file path the media provider stores
        // for the image.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(proj[0]);
            String filePath = cursor.getString(column_index);
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
            return filePath;
        } else {
            return uri.getPath();
        }
    }

    /**
     * 处理系统返回
     *
     * @param activity      主页面
     * @param config        获取照片时使用的配置信息
     * @param listener      处理业务的接口
     * @param requestCode   请求码
     * @param resultCode    响应码
     * @param resultDataObj 返回的参数
     */
    public static void handleActivityResult(Activity activity, VPictureConfig config, IVPictureListener listener, int requestCode, int resultCode, Intent resultDataObj) {
        // Results with other request codes are ignored, so a host can pass every result through
        // here and still handle its own codes.
        if (requestCode != CODE_TAKE_PICTURE && requestCode != CODE_PICK_PICTURE && requestCode != CODE_CROP_PICTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // A crop result means the image is already in mCorpFile, which was set when the crop
            // intent was built, so it goes straight to the final step.
            if (requestCode == CODE_CROP_PICTURE) {
                handleOutputFile(config, listener);
            } else {
                if (requestCode == CODE_PICK_PICTURE) {
                    // The picked image is copied into mOutputFile, so the crop and scale steps
                    // always read the same file whichever source was used.
                    File pickPictureFile = new File(uriToPath(activity, resultDataObj.getData()));
                    VFileUtil.copyFile(pickPictureFile, config.mOutputFile);
                }
                // With cropping on, success is deferred: the crop activity's result re-enters this
                // method with CODE_CROP_PICTURE.
                if (config.mCorp) {
                    startCorpActivity(activity, config);
                } else {
                    handleOutputFile(config, listener);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancel at any stage reports cancel, not failure, even a cancelled crop after a
            // completed capture.
            listener.pictureGetterCancel();
        } else {
            // Any other result code counts as failure, with a message naming the step that failed:
            // taking, picking or cropping.
            if (requestCode == CODE_TAKE_PICTURE) {
                listener.pictureGetterFailed("拍照失败");
            } else if (requestCode == CODE_PICK_PICTURE) {
                listener.pictureGetterFailed("相册选择失败");
            } else {
                listener.pictureGetterFailed("裁剪图片失败");
            }
        }
    }

    /**
     * 处理系统返回
     *
     * @param fragment      父Fragment
     * @param config        获取照片时使用的配置信息
     * @param listener      处理业务的接口
     * @param requestCode   请求码
     * @param resultCode    响应码
     * @param resultDataObj 返回的参数
     */
    public static void handleActivityResult(Fragment fragment, VPictureConfig config, IVPictureListener listener, int requestCode, int resultCode, Intent resultDataObj) {
        if (requestCode != CODE_TAKE_PICTURE && requestCode != CODE_PICK_PICTURE && requestCode != CODE_CROP_PICTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CODE_CROP_PICTURE) {
                handleOutputFile(config, listener);
            } else {
                if (requestCode == CODE_PICK_PICTURE) {
                    // Mirrors the activity overload; the fragment's host activity supplies the
                    // Context for the content resolver query.
                    File pickPictureFile = new File(uriToPath(fragment.getActivity(), resultDataObj.getData()));
                    VFileUtil.copyFile(pickPictureFile, config.mOutputFile);
                }
                if (config.mCorp) {
                    startCorpActivity(fragment, config);
                } else {
                    handleOutputFile(config, listener);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.pictureGetterCancel();
        } else {
            if (requestCode == CODE_TAKE_PICTURE) {
                listener.pictureGetterFailed("拍照失败");
            } else if (requestCode == CODE_PICK_PICTURE) {
                listener.pictureGetterFailed("相册选择失败");
            } else {
                listener.pictureGetterFailed("裁剪图片失败");
            }
        }
    }

    /**
     * The mCorp branch is reached only from a crop result, because with cropping on the take and
     * pick results start a crop instead; so mCorpFile is already set.
     */
    private static void handleOutputFile(VPictureConfig config, IVPictureListener listener) {
        VImageUtil.VImageInfo imageInfo = null;
        if (config.mCorp) {
            // A positive mOutputWidth asks for scaling: VImageUtil.scale gets the source path, its
            // directory and the width, and both the crop file and the original are deleted
            // afterwards.
            if (config.mOutputWidth > 0) {
                imageInfo = VImageUtil.scale(config.mCorpFile.getPath(), config.mCorpFile.getParent(), config.mOutputWidth);
                config.mCorpFile.delete();
                config.mOutputFile.delete();
            } else {
                // With a width of 0 or less, the crop file itself is the result and is only
                // measured; only the uncropped original is removed.
                imageInfo = VImageUtil.getImageSize(config.mCorpFile.getPath());
                config.mOutputFile.delete();
            }
        } else {
            // Without cropping, scaling deletes the original; with a width of 0 the original is
            // the result and nothing is deleted.
            if (config.mOutputWidth > 0) {
                imageInfo = VImageUtil.scale(config.mOutputFile.getPath(), config.mOutputFile.getParent(), config.mOutputWidth);
                config.mOutputFile.delete();
            } else {
                imageInfo = VImageUtil.getImageSize(config.mOutputFile.getPath());
            }
        }
        // imageInfo is passed on exactly as VImageUtil returned it, with no null check.
        listener.pictureGetterSucceed(imageInfo);
    }

    /**
     * 创建拍摄图片Intent
     *
     * @param config 获取照片时使用的配置信息
     * @return Intent
     */
    private static Intent createStartCameraIntent(VPictureConfig config) {
        // EXTRA_OUTPUT makes the camera app write the full image to mOutputFile, so the take
        // result's intent is never read.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(config.mOutputFile));
        intent.putExtra("orientation", 0);
        return intent;
    }

    /**
     * 创建裁剪图片Intent
     *
     * @param config 获取照片时使用的配置信息
     * @return Intent
     */
    private static Intent createStartCorpIntent(VPictureConfig config) {
        // The crop source is always mOutputFile, which by now holds the camera image or the copied
        // gallery image.
        Uri uri = Uri.fromFile(config.mOutputFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Without keepCorpRatio no aspect or output size is passed, and the crop activity chooses
        // them.
        if (config.mKeepCorpRatio) {
            intent.putExtra("aspectX", config.mCorpWidth);
            intent.putExtra("aspectY", config.mCorpHeight);
            intent.putExtra("outputX", config.mCorpWidth);
            intent.putExtra("outputY", config.mCorpHeight);
        }
        intent.putExtra("scale", true);
        // Side effect: the crop target gets a UUID name beside mOutputFile and is stored in the
        // config, so this same config, or a parceled copy of it, must reach handleActivityResult.
        config.mCorpFile = new File(config.mOutputFile.getParent(), VUUIDUtil.getUUIDFileName(".jpg"));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(config.mCorpFile));
        // return-data false together with EXTRA_OUTPUT asks for the cropped JPEG in mCorpFile
        // instead of a bitmap in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * 创建从相册获取图片的Intent
     *
     * @return Intent
     */
    private static Intent createStartPickIntent() {
        // ACTION_PICK over external images returns the chosen item's content uri as the result
        // intent's data, which uriToPath resolves later.
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * 开启拍摄Activity
     *
     * @param activity 主页面
     * @param config   获取照片时使用的配置信息
     */
    private static void startCameraActivity(Activity activity, VPictureConfig config) {
        // The request code is the value handleActivityResult routes on.
        activity.startActivityForResult(createStartCameraIntent(config), CODE_TAKE_PICTURE);
    }

    /**
     * 开启拍摄Activity
     *
     * @param fragment 主Fragment
     * @param config   获取照片时使用的配置信息
     */
    private static void startCameraActivity(Fragment fragment, VPictureConfig config) {
        fragment.startActivityForResult(createStartCameraIntent(config), CODE_TAKE_PICTURE);
    }

    /**
     * 开启从相册获取图片
     *
     * @param activity 主页面
     */
    private static void startPickActivity(Activity activity) {
        activity.startActivityForResult(createStartPickIntent(), CODE_PICK_PICTURE);
    }

    /**
     * 开启从相册获取图片
     *
     * @param fragment 主Fragment
     */
    private static void startPickActivity(Fragment fragment) {
        fragment.startActivityForResult(createStartPickIntent(), CODE_PICK_PICTURE);
    }

    /**
     * 开启裁剪图片
     *
     * @param activity 主页面
     * @param config   获取照片时使用的配置信息
     */
    private static void startCorpActivity(Activity activity, VPictureConfig config) {
        // CODE_CROP_PICTURE sends the result to handleOutputFile rather than back into the take or
        // pick branch.
        activity.startActivityForResult(createStartCorpIntent(config), CODE_CROP_PICTURE);
    }

    /**
     * 开启裁剪图片
     *
     * @param fragment 主Fragment
     * @param config   获取照片时使用的配置信息
     */
    private static void startCorpActivity(Fragment fragment, VPictureConfig config) {
        fragment.startActivityForResult(createStartCorpIntent(config), CODE_CROP_PICTURE);
    }
}
