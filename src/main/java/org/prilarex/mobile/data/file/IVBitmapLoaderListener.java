/*
 * Callbacks for one bitmap request: still wanted, loading, result or error.
 */
package org.prilarex.mobile.data.file;

import android.graphics.Bitmap;

public interface IVBitmapLoaderListener {
	boolean needLoadBitmap(String key);
	void loading();
	void loadSucceed(Bitmap bitmap);
	void loadFailed(Exception ex);
}
