/*
 * Supplies an InputStream for a source tag; VBitmapLoader treats null as failure.
 */
package org.prilarex.mobile.data.file;

import java.io.InputStream;

public interface IVInputStreamGetter {
	InputStream getInputStream(String tag);
}
