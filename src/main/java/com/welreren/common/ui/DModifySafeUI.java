/*
 * Binds callga_modify_safe_activity: a single password EditText held as STextViewTag and a next
 * button, under ADTitleUI like the other modify screens.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DModifySafeUI extends ADTitleUI{
	public STextViewTag<EditText> editPassword = new STextViewTag<EditText>(R.id.edit_password);
	public SViewTag<Button> btnNext = new SViewTag<Button>(R.id.btn_next);
    
	public DModifySafeUI(){
        setLayoutId(R.layout.callga_modify_safe_activity);
    }
}
