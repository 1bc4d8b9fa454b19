/*
 * Wi-Fi share screen with an idea input field, an image grid and a count text.
 */
package com.welreren.common.ui;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;

public class DWifiShareUI extends ADTitleUI
{
	public STextViewTag<EditText> editIdea = new STextViewTag<EditText>(R.id.edit_idea);
	/**
	 * gridImg uses the list tag type with a GridView.
	 */
	public SListViewTag<GridView> gridImg = new SListViewTag<GridView>(R.id.gridView);

	public STextViewTag<TextView> textCount = new STextViewTag<TextView>(R.id.text_count);
	
	public DWifiShareUI()
	{
		setLayoutId(R.layout.callga_wifi_share_activity);
	}
}
