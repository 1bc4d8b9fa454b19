/*
 * Store list screen. It combines a nested DLoadUI for the loading, loaded and failed states with
 * an empty view and the store list.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ListView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.SViewTag;

public class DStoreUI extends ADTitleUI
{
	public DLoadUI loadUI = new DLoadUI();
	public SViewTag<View> loading = new SViewTag<View>(R.id.dropost_logo_loading);

	public SViewTag<View>                   layEmpty  = new SViewTag<View>(R.id.lay_empty);
	
	public SListViewTag<ListView>           listStore = new SListViewTag<ListView>(R.id.list_store);
	
	public DStoreUI()
	{
		setLayoutId(R.layout.welreren_store_activity);
	}
	
	/**
	 * Hides loadUI's loaded content and shows the empty view. The loading and failed views are
	 * left as they were.
	 */
	public void showNone()
	{
		loadUI.layLoadedContent.getView().setVisibility(View.INVISIBLE);
		layEmpty.getView().setVisibility(View.VISIBLE);
	}
}
