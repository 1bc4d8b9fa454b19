/*
 * Describes a title-bar screen with one editable text field for entering content.
 */
package com.welreren.common.ui;

import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;

public class DAddListenContentUI extends ADTitleUI {
	public DAddListenContentUI() {
		setLayoutId(R.layout.welreren_input_listen_content_activity);
	}
	
	/**
	 * Uses the id edit_complaint_content, the same id that DComplaintUI tags, each in its own
	 * layout.
	 */
	public STextViewTag<EditText> inputContent = new STextViewTag<EditText>(R.id.edit_complaint_content);
}
