package org.prilarex.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VFileUtil
{
	/**
	 * Overwrites dst; returns false instead of throwing when the copy fails.
	 */
	public static boolean copyFile(File src, File dst) {
		// Both streams close even when the copy fails. Opening dst truncates it, so a failure can
		// leave it partly written.
		try(InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			byte[] buff = new byte[4096];
			int len;
			// read gives -1 at end of file. With a non-empty buffer it never gives 0.
			while((len = in.read(buff)) > 0) {
				out.write(buff, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Deletes a file, or a directory with everything under it; a missing path counts as deleted.
	 */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		if(!file.exists()) {
			return true;
		}
		if(file.isDirectory()) {
			File[] children = file.listFiles();
			if(children != null) {
				for(File child : children) {
					// Children go first because only an empty directory can be deleted. A failed
					// child shows up as delete() returning false.
					deleteFile(child.getPath());
				}
			}
		}
		return file.delete();
	}
}
