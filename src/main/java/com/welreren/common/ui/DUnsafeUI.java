/*
 * Screen with a single button handle, btnSetSafe, on the callga_unsafe_activity layout.
 */
package com.welreren.common.ui;

import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DUnsafeUI extends ADTitleUI
{
	public SViewTag<Button> btnSetSafe = new SViewTag<Button>(R.id.btn_set_safe);
	
	public DUnsafeUI()
	{
		setLayoutId(R.layout.callga_unsafe_activity);
	}
}
