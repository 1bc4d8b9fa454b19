/*
 * Describes a picture-browsing title-bar screen with a scalable image view and cancel and confirm
 * buttons for the chosen picture. The layout is set in the constructor.
 */
package com.welreren.common.ui;

import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.widget.SScaleImageView;

public class DCameraPictureUI extends ADTitleUI {
	public DCameraPictureUI() {
		setLayoutId(R.layout.welreren_picture_browser_activity);
	}

    public SViewTag<SScaleImageView> imgScale = new SViewTag<SScaleImageView>(R.id.img_scale);
    public SViewTag<Button> cancel = new SViewTag<Button>(R.id.cancel_chonse_picture);
    public SViewTag<Button> sure = new SViewTag<Button>(R.id.sure_chonse_picture);
	
}
