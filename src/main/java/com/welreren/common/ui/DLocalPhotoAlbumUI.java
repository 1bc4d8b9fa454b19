/*
 * Sets up a title-base screen with one grid tag for photo groups; the GridView is wrapped in an
 * SListViewTag, as the list screens are.
 */
package com.welreren.common.ui;

import android.widget.GridView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DLocalPhotoAlbumUI extends ADTitleUI{
	public SListViewTag<GridView> gridPhotoGroup = new SListViewTag<GridView>(R.id.grid_photo_group);
	
	public DLocalPhotoAlbumUI(){
		this.setLayoutId(R.layout.welreren_local_photo_album_activity);
	}
}
