/*
 * Wi-Fi home page screen on top of ADTitleUI. It holds a loading view, a list, a main container
 * and an empty-content prompt.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DWifiHomePageUI extends ADTitleUI
{
	public SViewTag<View>			loading			= new SViewTag<View>(R.id.dropost_logo_loading);
	public SListViewTag<ListView>	listView		= new SListViewTag<ListView>(R.id.list_view);

	/**
	 * Main container handle, bound to wifi_home_main and declared only as a View.
	 */
	public SViewTag<View>			main			= new SViewTag<View>(R.id.wifi_home_main);

	public STextViewTag<TextView>	emptyPrompt		= new STextViewTag<TextView>(R.id.empty_content_prompt);
	
	public DWifiHomePageUI()
	{
		setLayoutId(R.layout.callga_wifi_home_page_avtivity);
	}
}
