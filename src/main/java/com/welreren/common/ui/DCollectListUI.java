/*
 * Describes a title-bar screen that lists collected items. A loading view and an empty-content
 * prompt text are tagged separately from the list, and the constructor sets the layout.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DCollectListUI extends ADTitleUI {
	public DCollectListUI() {
		setLayoutId(R.layout.list_listen_collect_activity);
	}
	
	public SViewTag<View> loading = new SViewTag<View>(R.id.dropost_logo_loading);
	public SListViewTag< ListView> listListenDetails = new SListViewTag< ListView>(R.id.list_listen_details);
	public STextViewTag<TextView> emptyPrompt = new STextViewTag<TextView>(R.id.empty_content_prompt);
	
	
}
