/*
 * Binds the nickname form from callga_set_nickname_activity. It has a nickname EditText and a
 * complete button, both held as STextViewTag.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;

public class DSetNicknameUI extends ADTitleUI {
	
	public STextViewTag<EditText> inputNickName = new STextViewTag<EditText>(R.id.editText_input_nickName);
	public STextViewTag<Button> btnComplete = new STextViewTag<Button>(R.id.btn_complete);
	
	public DSetNicknameUI(){
        setLayoutId(R.layout.callga_set_nickname_activity);
	}
}
