/*
 * Describes the picture-clip screen on SUI, with no title bar: a ClipImageLayout from the common
 * corp view package, cancel and confirm buttons, a bottom view and a loading view. All are set up
 * as field initializers before the constructor sets the layout.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;
import com.welreren.common.view.corp.ClipImageLayout;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DClipPictureUI extends SUI {
	public DClipPictureUI() {
		setLayoutId(R.layout.picture_clip_activity);
	}
	
	
	public SViewTag<ClipImageLayout> clipView = new SViewTag<ClipImageLayout>(R.id.id_clipImageLayout);
	public SViewTag<Button> cancel = new SViewTag<Button>(R.id.cancle_picture);
	public SViewTag<View> loading = new SViewTag<View>(R.id.clip_loading);
	public SViewTag<View> bottom = new SViewTag<View>(R.id.bottom);
	public SViewTag<Button> sure = new SViewTag<Button>(R.id.sure_picture);
}
