/*
 * Binds the remark-editing screen from callga_modify_remark_activity. It has the same shape as the
 * nickname screen, with edit_remark as the input id and btn_save as the button.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DModifyRemarkUI extends ADTitleUI{
	
	public STextViewTag<EditText> editRemark = new STextViewTag<EditText>(R.id.edit_remark);
	public SViewTag<Button> btnSave = new SViewTag<Button>(R.id.btn_save);
	
	public DModifyRemarkUI(){
        setLayoutId(R.layout.callga_modify_remark_activity);
    }
}
