/*
 * Update prompt screen with a confirm view, a version text and a prompt text.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DUpdateUI  extends ADTitleUI
{
	public SViewTag<View> sure = new SViewTag<View>(R.id.btn_update_sure);
	public STextViewTag<TextView> textVersion = new STextViewTag<TextView>(R.id.text_version);
	/**
	 * The field named title is bound to the update_prompt id.
	 */
	public STextViewTag<TextView> title = new STextViewTag<TextView>(R.id.update_prompt);
	
	public DUpdateUI()
	{
		setLayoutId(R.layout.updateapp);
	}
}
