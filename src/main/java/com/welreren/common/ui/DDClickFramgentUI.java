/*
 * Holds the tags for a one-button sheet on plain SUI: a background view that shares the
 * lay_cancel_register id with the other sheets, a single btn1 button and a cancel button.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DDClickFramgentUI extends SUI{
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);
	public SViewTag<Button> mBtn1 = new SViewTag<Button>(R.id.btn1);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);

	public DDClickFramgentUI(){
		this.setLayoutId(R.layout.welreren_item_fragment);
	}
}
