/*
 * Binds the first step of group creation under the title base: a group-name edit box and a next
 * button, with the create-group layout set in the constructor.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DCreateGroupUI extends ADTitleUI {
	public STextViewTag<EditText> editGroupName = new STextViewTag<EditText>(R.id.edit_group_name);
	public SViewTag<Button> btnNext = new SViewTag<Button>(R.id.btn_next);
	
	public DCreateGroupUI(){
		this.setLayoutId(R.layout.callga_create_group_activity);
	}
}
