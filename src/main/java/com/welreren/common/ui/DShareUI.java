/*
 * Declares the share list screen on top of ADTitleUI: a loading view, the list, an empty-content
 * prompt, and a message row with a text field and a face button. The constructor fixes the
 * screen's layout resource.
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

public class DShareUI extends ADTitleUI
{
	/**
	 * loading and emptyPrompt use ids, dropost_logo_loading and empty_content_prompt, that several
	 * other screens in this package bind as well.
	 */
	public SViewTag<View>                   loading      = new SViewTag<View>(R.id.dropost_logo_loading);
	public SListViewTag<ListView>           publishList  = new SListViewTag<ListView>(R.id.person_share_list);
	public STextViewTag<TextView>           emptyPrompt  = new STextViewTag<TextView>(R.id.empty_content_prompt);

	/**
	 * The same three ids, lay_message, edit_message and btn_face, are bound again in
	 * DWifiRingPagerUI.
	 */
	public SViewTag<View>                   layMessage   = new SViewTag<View>(R.id.lay_message);

	public STextViewTag<EditText>           editMessage  = new STextViewTag<EditText>(R.id.edit_message);
	
	public SViewTag<Button>                 btnFace      = new SViewTag<Button>(R.id.btn_face);
	
	public DShareUI()
	{
		setLayoutId(R.layout.welreren_share_activity);
	}
}
