/*
 * Implemented by hosts that save a picture, given by its path, to the album.
 */
package com.welreren.common.base;

public interface IDSavePictureFile {
	
	void saveToAlbum(String path);

}
