/*
 * Wi-Fi ring list screen with a loading view, an empty prompt, the published-items list, and a
 * message row with a text field and a face button.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DWifiRingPagerUI extends ADTitleUI
{
	public SViewTag<View>           loading         = new SViewTag<View>(R.id.dropost_logo_loading);

	/**
	 * Uses the shared empty_content_prompt id.
	 */
	public STextViewTag<TextView>   mEmptyPrompt    = new STextViewTag<TextView>(R.id.empty_content_prompt);

	public SListViewTag<ListView>   wifiPublishList = new SListViewTag<ListView>(R.id.wifi_publish_list);

	/**
	 * This message row reuses the lay_message, edit_message and btn_face ids that DShareUI binds.
	 */
	public SViewTag<View>           layMessage      = new SViewTag<View>(R.id.lay_message);

	public STextViewTag<EditText>   editMessage     = new STextViewTag<EditText>(R.id.edit_message);

	public SViewTag<Button>         btnFace         = new SViewTag<Button>(R.id.btn_face);

	public DWifiRingPagerUI()
	{
		setLayoutId(R.layout.callga_wifi_ring_activity);
	}
}
