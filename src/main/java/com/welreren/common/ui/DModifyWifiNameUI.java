/*
 * Binds the wifi-name editor from welreren_modify_wifi_name_activity. Unlike the other
 * single-field edit screens, its EditText is held in a plain SViewTag rather than an STextViewTag.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DModifyWifiNameUI extends ADTitleUI{
	
	public SViewTag<EditText> editWifiName = new SViewTag<EditText>(R.id.edit_input_wifi);
	public SViewTag<Button> btnSave = new SViewTag<Button>(R.id.btn_save);
	
	public DModifyWifiNameUI(){
        setLayoutId(R.layout.welreren_modify_wifi_name_activity);
    }
}
