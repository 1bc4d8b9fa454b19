/*
 * Sets up a title-base screen with one view tag for the message section, over the creed layout.
 */
package com.welreren.common.ui;

import android.view.View;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DWelrerenCreedUI extends ADTitleUI{
	
	public SViewTag<View> message = new SViewTag<View>(R.id.lay_welreren_message);
	
	public DWelrerenCreedUI(){
		setLayoutId(R.layout.welreren_creed);
	}
}
