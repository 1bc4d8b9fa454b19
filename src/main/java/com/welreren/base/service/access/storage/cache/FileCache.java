package com.welreren.base.service.access.storage.cache;

import java.io.File;

import org.belroto.android.SLogger;

/**
 * 按名片分目录的缓存文件
 * */
public class FileCache extends Cache {

	/**
	 * Relative to the external cache directory: "Welreren//local/<card>", the same folder that
	 * the caches' delete methods build by hand.
	 */
	protected String mRootCardPath;

	public FileCache(String selfCard) {
		mRootCardPath = Config.ROOT_DIRECTORY_NAME + "/local/" + selfCard;
	}

	public String getCardRootPath() {
		return mRootCardPath;
	}

	/**
	 * 删除文件或目录(包括其中的全部文件)
	 * */
	public void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children go first because File.delete removes only empty directories. listFiles gives
		// null on an I/O error, and then the delete below fails and is logged.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// A failure is only logged. The method returns normally whether or not everything was
		// removed.
		if (!file.delete()) {
			SLogger.w(TAG, "delete file failed--" + file.getPath());
		}
	}
}
