/*
 * Binds callga_set_new_safe_activity: an edit_safe EditText tag and a btn_save button, the same
 * ids DSetSafeUI binds in its own layout.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DSetNewSafeUI extends ADTitleUI{
	public STextViewTag<EditText> editSafe = new STextViewTag<EditText>(R.id.edit_safe);
	public SViewTag<Button> btnSave = new SViewTag<Button>(R.id.btn_save);
	
	public DSetNewSafeUI(){
        setLayoutId(R.layout.callga_set_new_safe_activity);
	 }
}
