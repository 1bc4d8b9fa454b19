/*
 * Describes a confirm-and-cancel panel with a background view, added on top of the inherited title
 * tags. It is set to the collect fragment layout in the constructor.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DCollectUI extends ADTitleUI {
	public DCollectUI() {
		setLayoutId(R.layout.welreren_collect_fragment);
	}
	
	public SViewTag<Button> btnConfirm = new SViewTag<Button>(R.id.btn_confirm);/*确定*/
	public SViewTag<Button> btnCancel = new SViewTag<Button>(R.id.btn_cancel);/*取消*/
	public SViewTag<View> mLay = new SViewTag<View>(R.id.lay_collect);/*背景*/
}
