/*
 * Describes a title-bar screen with a creed panel, an update confirm button and a version text.
 * The constructor sets the layout, and these three tags are added to the inherited title tags.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DAboutWelrerenUI extends ADTitleUI {
	public DAboutWelrerenUI() {
		setLayoutId(R.layout.welreren_about_welreren);
	}
	
	public SViewTag<View> creed = new SViewTag<View>(R.id.lay_creed);
	public SViewTag<View> sure = new SViewTag<View>(R.id.btn_update_sure);
	public STextViewTag<TextView> textVersion = new STextViewTag<TextView>(R.id.text_version);
}
