/*
 * Binds the photo-source sheet from callga_photo_fragment: take-photo, from-album and cancel
 * buttons plus the lay_add container. It derives from SUI directly.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DPhotoFragmentUI extends SUI {
	
	public SViewTag<Button> btnPhoto = new SViewTag<Button>(R.id.btn_take_photo);
	public SViewTag<Button> btnSelect = new SViewTag<Button>(R.id.btn_from_album);
	public SViewTag<Button> btnCancel = new SViewTag<Button>(R.id.btn_cancel);
	public SViewTag<View> lay = new SViewTag<View>(R.id.lay_add);
	
    public DPhotoFragmentUI(){
        setLayoutId(R.layout.callga_photo_fragment);
    }
}
