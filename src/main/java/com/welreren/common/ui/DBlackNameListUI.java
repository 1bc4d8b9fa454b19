/*
 * Describes the black-list management screen: the inherited title tags plus one list tag, with the
 * layout set in the constructor.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DBlackNameListUI extends ADTitleUI {
	public DBlackNameListUI() {
		setLayoutId(R.layout.callga_manager_black_list_activity);/* 黑名单layout */
	}

	public SListViewTag<ListView> mBlackNameList = new SListViewTag<ListView>(R.id.list_black_name);/* 黑名单列表 */

}
