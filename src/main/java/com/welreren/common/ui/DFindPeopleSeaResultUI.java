/*
 * Sets up a title-base screen with one result list tag, typed as a plain SViewTag rather than an
 * SListViewTag.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DFindPeopleSeaResultUI extends ADTitleUI {
	
	//人海搜索结果列表
	public SViewTag<ListView> mListResult = new SViewTag<ListView>(R.id.list_people_sea_result);
	
	public DFindPeopleSeaResultUI(){
		this.setLayoutId(R.layout.callga_people_sea_result_activity);
	}
}
