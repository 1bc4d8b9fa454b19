/*
 * Binds the list_member ListView as SListViewTag and loads the callga_show_group_member_activity
 * layout.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DRemoveGroupMemberUI extends ADTitleUI{
	public SListViewTag<ListView> listMember = new SListViewTag<ListView>(R.id.list_member);
	
	public DRemoveGroupMemberUI(){
        setLayoutId(R.layout.callga_show_group_member_activity);
    }
	
}
