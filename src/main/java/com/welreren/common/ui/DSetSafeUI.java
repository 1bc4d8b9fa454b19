/*
 * Binds callga_set_safe_activity with the same edit_safe and btn_save ids as DSetNewSafeUI; the
 * two classes differ only in the layout they load.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DSetSafeUI extends ADTitleUI{
	public STextViewTag<EditText> editSafe = new STextViewTag<EditText>(R.id.edit_safe);
	public SViewTag<Button> btnSave = new SViewTag<Button>(R.id.btn_save);
    
	public DSetSafeUI(){
        setLayoutId(R.layout.callga_set_safe_activity);
    }
}
