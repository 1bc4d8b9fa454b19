/*
 * Sets up a title-base screen holding one list tag for groups in call, over the in-call group
 * layout.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DInCallGroupUI extends ADTitleUI {
	//正在处理的群列表控件
	public SListViewTag<ListView> listCallingGroup = new SListViewTag<ListView>(R.id.list_incall_group);
	
	public DInCallGroupUI(){
		this.setLayoutId(R.layout.callga_incall_group_activity);
	}
}
