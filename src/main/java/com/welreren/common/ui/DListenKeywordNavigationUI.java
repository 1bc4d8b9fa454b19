/*
 * Binds a keyword navigation screen under the title base. It has a latest section, then product,
 * service and store sections, each made of a layout view, a divider line view and a count text.
 * Unread and total count texts and a cancel-listen button complete the screen.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DListenKeywordNavigationUI extends ADTitleUI{
	/**
	 * Created by its field initializer together with this object, so every navigation UI carries
	 * its own DLoadUI next to the view tags.
	 */
	public DLoadUI loadUI = new DLoadUI();
		public SViewTag<View> layLatest = new SViewTag<View>(R.id.lay_latest);
		public SViewTag<View> layProduct = new SViewTag<View>(R.id.lay_product);
		public SViewTag<View> viewLineProduct = new SViewTag<View>(R.id.view_line_product);
		public STextViewTag<TextView> textProductCount = new STextViewTag<TextView>(R.id.text_product_count);
		public SViewTag<View> layService = new SViewTag<View>(R.id.lay_service);
		public SViewTag<View> viewLineService = new SViewTag<View>(R.id.view_line_service);
		public STextViewTag<TextView> textServiceCount = new STextViewTag<TextView>(R.id.text_service_count);
		public SViewTag<View> layStore = new SViewTag<View>(R.id.lay_store);
		public SViewTag<View> viewLineStore = new SViewTag<View>(R.id.view_line_store);
		public STextViewTag<TextView> textStoreCount = new STextViewTag<TextView>(R.id.text_store_count);
		/**
		 * The btn_cancel_listen id is also used by btnCancelListen in DListenKeywordUI.
		 */
		public SViewTag<Button> cancelListen = new SViewTag<Button>(R.id.btn_cancel_listen);
		public STextViewTag<TextView> textUnreadCount = new STextViewTag<TextView>(R.id.text_unread_count);
		
		public STextViewTag<TextView> textTotalCount = new STextViewTag<TextView>(R.id.text_total_count);
	
	public DListenKeywordNavigationUI(){
		this.setLayoutId(R.layout.welreren_listen_keyword_navation_activity);
	}
}
