/*
 * Holds one list tag for the friend list on plain SUI, with the friend layout set in the
 * constructor.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.SUI;

public class DFriendUI extends SUI{
	public SListViewTag<ListView> listFriend = new SListViewTag<ListView>(R.id.list_friend);
	public DFriendUI(){
		this.setLayoutId(R.layout.welreren_friend_activity);
	}
}
