/*
 * Describes a title-bar screen whose body is a single list, with its layout chosen in the
 * constructor and the title tags inherited from ADTitleUI.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;

public class DAboutListenListUI extends ADTitleUI {
	public DAboutListenListUI() {
		setLayoutId(R.layout.welreren_about_listen_list_activity);
	}
	
	public SListViewTag<ListView>  listAboutListen = new SListViewTag<ListView>(R.id.list_about_listen);
}
