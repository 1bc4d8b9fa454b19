/*
 * Binds a contacts screen under the shared title base class: one list tag and one search edit-box
 * tag, each keyed by an R.id value, plus the group contacts layout set in the constructor.
 */
package com.welreren.common.ui;

import android.widget.EditText;
import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;

public class DContactsGroupUI extends ADTitleUI {
	public SListViewTag<ListView> listContacts = new SListViewTag<ListView>(R.id.list_contacts);
	public STextViewTag<EditText> editSearchContacts = new STextViewTag<EditText>(R.id.edit_search_contacts);
	
	public DContactsGroupUI(){
		this.setLayoutId(R.layout.callga_contacts_group_activity);
	}
}
