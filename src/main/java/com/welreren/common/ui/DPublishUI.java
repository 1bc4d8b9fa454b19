/*
 * Binds the publish fragment from welreren_publish_fragment: a pull-refresh view, a publish
 * button, the publish list, and a lay_none placeholder. showNone and showList toggle only that
 * placeholder. A nested DLoadUI is held alongside these tags.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;
import com.welreren.common.view.DPullRefreshView;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DPublishUI extends SUI {

	public DLoadUI loadUI = new DLoadUI();
	/**
	 * Declared as SViewTag but built as SListViewTag, so callers see it through SViewTag members
	 * only.
	 */
	public SViewTag<DPullRefreshView> refreshView = new SListViewTag<DPullRefreshView>(
			R.id.refreshView);
	public SViewTag<Button> btnPublishWelreren = new STextViewTag<Button>(
			R.id.btn_publish_welreren);

	public SListViewTag<ListView> listPublish = new SListViewTag<ListView>(
			R.id.list_publish);
	
	public SViewTag<View> layNone = new SViewTag<View>(R.id.lay_none);

	public DPublishUI() {
		setLayoutId(R.layout.welreren_publish_fragment);
	}
	
	public void showNone() {
		layNone.getView().setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the placeholder with INVISIBLE, so it keeps its space; the list's own visibility is
	 * left as it was.
	 */
	public void showList() {
		layNone.getView().setVisibility(View.INVISIBLE);
	}
}
