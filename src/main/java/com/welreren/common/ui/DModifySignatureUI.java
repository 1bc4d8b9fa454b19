/*
 * Binds the signature editor from callga_modify_signature_activity. It has one EditText tag and a
 * publish button, where the nickname and remark screens have a save button.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DModifySignatureUI extends ADTitleUI{
	public STextViewTag<EditText> editSignature = new STextViewTag<EditText>(R.id.edit_signature);
	public SViewTag<Button> btnPublish = new SViewTag<Button>(R.id.btn_publish);
    
	public DModifySignatureUI(){
        setLayoutId(R.layout.callga_modify_signature_activity);
    }
}
