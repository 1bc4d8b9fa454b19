/*
 * Binds the reply list screen under the title base: its own DLoadUI instance, the loading logo,
 * the reply list and an empty-content prompt. The loading logo id is also used by DListenKeywordUI
 * and DWelrerenDetailUI.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DWelrerenRespondUI extends ADTitleUI {
	
	public DLoadUI loadUI = new DLoadUI();
	public SViewTag<View> loading = new SViewTag<View>(R.id.dropost_logo_loading);
	public SListViewTag<ListView> listRespond = new SListViewTag<ListView>(R.id.list_respond);
	public STextViewTag<TextView> emptyPrompt = new STextViewTag<TextView>(R.id.empty_content_prompt);
	public DWelrerenRespondUI(){
		this.setLayoutId(R.layout.welreren_publish_respond_activity);
	}

}
