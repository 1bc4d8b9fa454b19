/*
 * Describes a title-bar screen with an editable card field and a find button. The EditText is held
 * in a text tag, and the layout is chosen in the constructor.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DAddContactsUI extends ADTitleUI {
	public DAddContactsUI() {
		setLayoutId(R.layout.callga_add_contacts_activity);
	}
	
	public STextViewTag<EditText> editCard = new STextViewTag<EditText>(R.id.edit_card);
	public SViewTag<Button> btnFind = new SViewTag<Button>(R.id.btn_find);
}
