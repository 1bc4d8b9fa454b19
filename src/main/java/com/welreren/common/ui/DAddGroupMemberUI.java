/*
 * Describes a title-bar screen whose only extra tag is a friend list, with the layout fixed in the
 * constructor.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DAddGroupMemberUI extends ADTitleUI {
	public DAddGroupMemberUI() {
		setLayoutId(R.layout.add_group_member);
	}
	
	public SListViewTag<ListView> listFriend = new SListViewTag<ListView>(R.id.list_friend);
	
}
