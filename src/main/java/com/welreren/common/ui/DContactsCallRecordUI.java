/*
 * Describes a contact's call-record screen under the title bar: a head button, display name and
 * card texts, and a call-record list. The head, name and card ids match those in
 * DAddContactsUserInfoUI, each bound in its own layout.
 */
package com.welreren.common.ui;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DContactsCallRecordUI extends ADTitleUI {
	public DContactsCallRecordUI() {
		setLayoutId(R.layout.callga_contacts_call_record_activity);
	}
	
	public SViewTag<ImageButton> btnHead = new SViewTag<ImageButton>(R.id.btn_head);
	public STextViewTag<TextView> textDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
	public STextViewTag<TextView> textCard = new STextViewTag<TextView>(R.id.text_card);
	public SListViewTag<ListView> mCallRecordList = new SListViewTag<ListView>(R.id.list_call_record);/* 通话记录 */
	
	
}
