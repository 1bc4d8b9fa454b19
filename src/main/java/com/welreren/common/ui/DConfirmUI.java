/*
 * Describes a confirm dialog fragment on SUI: a background view, confirm and cancel buttons, and a
 * title text tag.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DConfirmUI extends SUI {
	public DConfirmUI() {
		setLayoutId(R.layout.confirm_fragment);
	}

	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);/* 背景 */
	public SViewTag<Button> mBtnConfirm = new SViewTag<Button>(R.id.btn_confirm);/* 确定 */
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);/* 取消 */
	/**
	 * The title is the only text tag here; the buttons and background are plain view tags.
	 */
	public STextViewTag<TextView> mTextTitle = new STextViewTag<TextView>(R.id.text_confirm_title);/* 标题 */
}
