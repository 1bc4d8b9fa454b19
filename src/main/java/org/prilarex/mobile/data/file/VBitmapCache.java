package org.prilarex.mobile.data.file;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of bitmaps by key, sized in bytes.
 */
public class VBitmapCache extends LruCache<String, Bitmap> {

	public VBitmapCache(int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		// Counts bytes, not entries. For example, a 100x100 ARGB_8888 bitmap counts as 400 * 100 =
		// 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
