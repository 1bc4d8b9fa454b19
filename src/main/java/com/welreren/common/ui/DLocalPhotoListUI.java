/*
 * Has the same shape as DLocalPhotoAlbumUI, but its gridPhotoGroup field is keyed to the
 * grid_photo id and a different layout.
 */
package com.welreren.common.ui;

import android.widget.GridView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DLocalPhotoListUI extends ADTitleUI {
	public SListViewTag<GridView> gridPhotoGroup = new SListViewTag<GridView>(R.id.grid_photo);
	public DLocalPhotoListUI(){
		this.setLayoutId(R.layout.welreren_list_local_photo_activity);
	}
}
