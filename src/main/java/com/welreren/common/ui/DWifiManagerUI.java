/*
 * Wi-Fi manager panel that extends SUI directly rather than ADTitleUI. It holds a background
 * layout and four buttons: modify, cancel, exit and publish.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.LinearLayout;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DWifiManagerUI extends SUI
{
	/**
	 * layBg is bound to the lay_cancel_register id.
	 */
	public SViewTag<LinearLayout>	layBg			= new SViewTag<LinearLayout>(R.id.lay_cancel_register);
	public SViewTag<Button>         modifyWifi      = new SViewTag<Button>(R.id.btn_modify_wifi);
	public SViewTag<Button>         cancel          = new SViewTag<Button>(R.id.btn_cancel);
	public SViewTag<Button>         exit            = new SViewTag<Button>(R.id.btn_exit_wifi);
	public SViewTag<Button>         publishWifi     = new SViewTag<Button>(R.id.btn_publish_wifi);
	
	public DWifiManagerUI()
	{
		setLayoutId(R.layout.callga_wifi_manager_fragment);
	}
}
