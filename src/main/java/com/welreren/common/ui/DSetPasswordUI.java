/*
 * Binds the set-password step from callga_set_password_activity. It has password and confirmation
 * EditText tags held as STextViewTag, and a next button held as a plain SViewTag.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DSetPasswordUI extends ADTitleUI {
	//输入密码
	public STextViewTag<EditText> editLoginPwd = new STextViewTag<EditText>(R.id.editText_login_pwd);
	public STextViewTag<EditText> editConfirmPwd = new STextViewTag<EditText>(R.id.editText_confirm_pwd);
	public SViewTag<Button> btnNext = new SViewTag<Button>(R.id.btn_next);
	
	public DSetPasswordUI(){
        setLayoutId(R.layout.callga_set_password_activity);
	}
}
