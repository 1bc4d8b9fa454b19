/*
 * Binds the password-change form from callga_modify_password_activity. It has three EditText tags
 * for the old, new and confirmation entries, and a confirm button.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DModifyPasswordUI extends ADTitleUI{
	public STextViewTag<EditText>  editOldPassword = new STextViewTag<EditText>(R.id.edit_old_password);
	public STextViewTag<EditText>  editNewPassword = new STextViewTag<EditText>(R.id.edit_new_password);
	/**
	 * The id edit_password_confirm puts its words in a different order from the other two ids, so
	 * it must be matched exactly in the layout.
	 */
	public STextViewTag<EditText>  editConfirmPassword = new STextViewTag<EditText>(R.id.edit_password_confirm);
	public SViewTag<Button> btnConfirm = new SViewTag<Button>(R.id.btn_confirm);
    
	public DModifyPasswordUI(){
        setLayoutId(R.layout.callga_modify_password_activity);
    }
}
