/*
 * Binds the login form under the title base: card and password edit boxes as text tags, and login
 * and forget-password buttons as plain view tags, over the login layout.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DLoginUI extends ADTitleUI {
	
	public STextViewTag<EditText> editCard = new STextViewTag<EditText>(R.id.edit_card);
	public STextViewTag<EditText> editPassword = new STextViewTag<EditText>(R.id.edit_password);
	public SViewTag<Button> btnLogin = new SViewTag<Button>(R.id.btn_login);
	public SViewTag<Button> btnForgetPassword = new SViewTag<Button>(R.id.btn_forget_password);
	
	public DLoginUI(){
		this.setLayoutId(R.layout.callga_login_activity);
	}

}
