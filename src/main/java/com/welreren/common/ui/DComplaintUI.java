/*
 * Describes a title-bar screen with one complaint input field, whose EditText is held in a text
 * tag.
 */
package com.welreren.common.ui;

import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;

public class DComplaintUI extends ADTitleUI {
	public DComplaintUI() {
		setLayoutId(R.layout.welreren_complaint_activity);
	}

    public STextViewTag<EditText> mEditComplaint = new STextViewTag<EditText>(R.id.edit_complaint_content);/* 输入框内容 */
}
