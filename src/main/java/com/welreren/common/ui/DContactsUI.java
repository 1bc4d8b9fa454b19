/*
 * Holds the same two tags as DContactsGroupUI, the contact list and the search edit box with
 * identical ids, but binds them to the plain contacts layout set in the constructor.
 */
package com.welreren.common.ui;

import android.widget.EditText;
import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;

public class DContactsUI extends ADTitleUI {
	public SListViewTag<ListView> listContacts = new SListViewTag<ListView>(R.id.list_contacts);
	public STextViewTag<EditText> editSearchContacts = new STextViewTag<EditText>(R.id.edit_search_contacts);
	
	public DContactsUI(){
		this.setLayoutId(R.layout.callga_contacts_activity);
	}
}
