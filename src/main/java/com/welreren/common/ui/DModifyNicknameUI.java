/*
 * Binds the nickname-editing screen from callga_modify_nickname_activity: an EditText held through
 * STextViewTag and a save button.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DModifyNicknameUI extends ADTitleUI {	
	public STextViewTag<EditText> editNickname = new STextViewTag<EditText>(R.id.edit_nickname);
	public SViewTag<Button> btnSave = new SViewTag<Button>(R.id.btn_save);
	
	public DModifyNicknameUI(){
		setLayoutId(R.layout.callga_modify_nickname_activity);
	}
}
