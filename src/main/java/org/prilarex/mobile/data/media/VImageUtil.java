/*
 * Reads an image's dimensions without decoding its pixels, decodes it downsampled toward a target
 * width, and writes scaled JPEG copies under random names. VImageInfo carries a path with its
 * width and height. scale ties these together: getImageSize supplies the original size,
 * createImage(reqWidth) routes to createBitmap for a cheaper decode, an exact resize follows when
 * needed, and writeToFile stores the result.
 */
package org.prilarex.mobile.data.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.prilarex.utils.VUUIDUtil;

public class VImageUtil {
    public static class VImageInfo {

        private String mPath;
        private int mWidth;
        private int mHeight;

        public VImageInfo(String sPath, int width, int height){
            mPath = sPath;
            mWidth = width;
            mHeight = height;
        }

        public String getPath() {
            return mPath;
        }

        public void setPath(String path) {
            mPath = path;
        }

        public int getWidth() {
            return mWidth;
        }

        public void setWidth(int width) {
            mWidth = width;
        }

        public int getHeight() {
            return mHeight;
        }

        public void setHeight(int height) {
            mHeight = height;
        }

        /**
         * Full-resolution decode with no sampling.
         */
        public Bitmap createImage(){
            return BitmapFactory.decodeFile(mPath);
        }

        public Bitmap createImage(int reqWidth){
            return createBitmap(mPath, reqWidth);
        }

        @Override
        public String toString() {
            return "VImageInfo{" +
                    "mPath='" + mPath + '\'' +
                    ", mWidth=" + mWidth +
                    ", mHeight=" + mHeight +
                    '}';
        }
    }

    public static void deleteImageInfo(VImageInfo imageInfo){
        new File(imageInfo.getPath()).delete();
    }

    /**
     * The sample size is the integer ratio of image width to requested width, so the decoded width
     * need not equal reqWidth. For example, a 1000-pixel-wide file with reqWidth 300 gives
     * 1000/300 = 3.33, truncated to 3.
     */
    public static Bitmap createBitmap(String sFilePath, int reqWidth){
        VImageInfo imageInfo = getImageSize(sFilePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = (int)((float) imageInfo.getWidth() / reqWidth);
        return BitmapFactory.decodeFile(sFilePath, options);
    }

    /**
     * With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
     * pixels, so this is cheap to call before a real decode.
     */
    public static VImageInfo getImageSize(String sFilePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sFilePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        return new VImageInfo(sFilePath, width, height);
    }

    /**
     * Writes a JPEG copy at quality 80 under a fresh random .jpg name in sOutputDir and returns
     * that copy's info; the input file is left in place.
     */
    public static VImageInfo scale(String sInputFile, String sOutputDir, int nNewWidth){
        VImageInfo orgImageInfo = getImageSize(sInputFile);
        int originalWidth = orgImageInfo.getWidth();
        int originalHeight = orgImageInfo.getHeight();

        String sNewFileName = new File(sOutputDir, VUUIDUtil.getUUIDFileName(".jpg")).getPath();
        // Decodes downsampled first, so the full-size bitmap is not held in memory before the
        // exact resize.
        Bitmap tmp = orgImageInfo.createImage(nNewWidth);
        if(originalWidth > nNewWidth){
            // Height keeps the aspect ratio: 1000x800 scaled to width 400 gives a factor of 0.4
            // and a height of 320.
            float scaleFactor = (float) nNewWidth / originalWidth;
            int nNewHeight = (int) (originalHeight * scaleFactor);
            Bitmap newBitmap = Bitmap.createScaledBitmap(tmp, nNewWidth, nNewHeight, false);
            writeToFile(newBitmap, sNewFileName, Bitmap.CompressFormat.JPEG, 80);
            // Both bitmaps are recycled after writing; the returned info refers only to the file.
            tmp.recycle();
            newBitmap.recycle();
            return new VImageInfo(sNewFileName, nNewWidth, nNewHeight);
        } else {
            // Images no wider than the target are not enlarged; the decoded bitmap is written
            // as-is and the original dimensions are reported.
            writeToFile(tmp, sNewFileName, Bitmap.CompressFormat.JPEG, 80);
            tmp.recycle();
            return new VImageInfo(sNewFileName, originalWidth, originalHeight);
        }
    }

    public static boolean writeToFile(Bitmap bmp, String path, Bitmap.CompressFormat format, int quality){
        boolean result = false;
        FileOutputStream fos = null;
        try{
            File file = new File(path);
            // An existing file at path is overwritten; otherwise it is created, and a false from
            // createNewFile leaves fos null, so the method returns false.
            if(file.exists() || file.createNewFile())
                fos = new FileOutputStream(file);
            if(fos != null){
                bmp.compress(format, quality, fos);
                fos.flush();

                // true means compress and flush completed without throwing.
                result = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(fos != null)
                try{
                    fos.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
        }
        return result;
    }
}
