/*
 * Describes a one-action sheet fragment on SUI: a background view, one numbered action button and
 * a cancel button.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DCClickFragmentUI extends SUI {
	public DCClickFragmentUI() {
		setLayoutId(R.layout.callga_share_item_fragment);
	}

	/**
	 * Shares the lay_cancel_register id with DChatListLongClickUI, DChatNotFriendUI and
	 * DConfirmUI, each bound in its own layout.
	 */
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);/* 背景 */
	public SViewTag<Button> mBtn1 = new SViewTag<Button>(R.id.btn1);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);/* 取消 */
}
