/*
 * Callbacks a download reports: whether to proceed, the file read, failure.
 */
package org.prilarex.mobile.data.file;

public interface IVDownloadListener {
	boolean needDownload();
	void downloaderReadFile(String filePath);
	void downloaderFailed(Exception ex);
}
