/*
 * Binds the listen list screen under the title base: its own DLoadUI instance, a pull-refresh view
 * and the listen list, over the listen fragment layout. The refresh tag is built as an
 * SListViewTag yet declared as an SViewTag.
 */
package com.welreren.common.ui;

import android.widget.ListView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;
import com.welreren.common.view.DPullRefreshView;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.SViewTag;

public class DListenUI extends ADTitleUI {
	
	public DLoadUI loadUI = new DLoadUI();
	//聆听列表刷新控件
	public SViewTag<DPullRefreshView> refreshView = new SListViewTag<DPullRefreshView>(R.id.refreshView);
	//聆听列表控件
	public SListViewTag<ListView> listListen = new SListViewTag<ListView>(R.id.list_listen);
	
	public DListenUI(){
		this.setLayoutId(R.layout.welreren_listen_fragment);
	}

}
