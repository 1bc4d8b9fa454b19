/*
 * Binds callga_safe_activity under ADTitleUI with a single button, btn_set_new_safe, and no other
 * views.
 */
package com.welreren.common.ui;

import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DSafeUI extends ADTitleUI{
	public SViewTag<Button> btnSetNewSafe = new SViewTag<Button>(R.id.btn_set_new_safe);
    
	public DSafeUI(){
        setLayoutId(R.layout.callga_safe_activity);
    }
}
