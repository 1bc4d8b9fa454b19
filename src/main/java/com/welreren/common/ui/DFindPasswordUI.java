/*
 * Binds a password recovery form under the title base. It holds edit boxes for the card and the
 * safe entry, a find-password button, and a get-password edit box that has its own layGetPassword
 * container view, so the container and the edit box can be reached separately.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DFindPasswordUI extends ADTitleUI {
	public STextViewTag<EditText> editCard = new STextViewTag<EditText>(R.id.edit_welreren_card);
	public STextViewTag<EditText> editSafe = new STextViewTag<EditText>(R.id.edit_find_pwd_safe);
	public SViewTag<Button> btnFindPassword = new SViewTag<Button>(R.id.btn_find_password);
	public STextViewTag<EditText> editGetPassword = new STextViewTag<EditText>(R.id.edit_get_password);
	public SViewTag<View> layGetPassword = new SViewTag<View>(R.id.lay_get_password);
	
	public DFindPasswordUI(){
		this.setLayoutId(R.layout.callga_find_password_activity);
	}
}
