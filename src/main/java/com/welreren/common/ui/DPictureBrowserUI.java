/*
 * Binds the single-picture viewer from welreren_picture_browser_activity. It has an
 * SScaleImageView tag for the image and a RelativeLayout tag for the dropost_logo_loading area.
 */
package com.welreren.common.ui;

import android.widget.RelativeLayout;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.widget.SScaleImageView;

public class DPictureBrowserUI extends SUI{
	public SViewTag<SScaleImageView> imgScale = new
            SViewTag<SScaleImageView>(R.id.img_scale);
	public SViewTag<RelativeLayout> mProgressLayout = new
            SViewTag<RelativeLayout>(R.id.dropost_logo_loading);
	
	public DPictureBrowserUI(){
        setLayoutId(R.layout.welreren_picture_browser_activity);
    }
}
