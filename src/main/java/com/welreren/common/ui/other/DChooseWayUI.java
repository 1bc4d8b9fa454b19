/*
 * Choice screen holding two button handles, one for login and one for register, on the choose_way
 * layout.
 */
package com.welreren.common.ui.other;

import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DChooseWayUI extends SUI
{
	public SViewTag<Button>                   btnLogin    = new SViewTag<Button>(R.id.btnLogin);
	public SViewTag<Button>                   btnRegister = new SViewTag<Button>(R.id.btnRegister);
	
	public DChooseWayUI()
	{
		setLayoutId(R.layout.choose_way);
	}
}
