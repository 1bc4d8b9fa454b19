/*
 * Exit screen with one button handle bound to exit_app_btn.
 */
package com.welreren.common.ui.other;

import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DExitUI extends SUI
{
	public SViewTag<Button> btnExit = new SViewTag<Button>(R.id.exit_app_btn);
	
	public DExitUI()
	{
		setLayoutId(R.layout.exit_app);
	}
}
