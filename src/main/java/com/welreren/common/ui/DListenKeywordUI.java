/*
 * Binds the listen details screen under the title base: a loading view, the details list, product,
 * service and store image buttons each paired with a count text, a cancel-listen button, a
 * floating layout and an empty-content prompt.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DListenKeywordUI extends ADTitleUI{
	public SViewTag<View> loading = new SViewTag<View>(R.id.dropost_logo_loading);
	public SListViewTag<ListView> listListen = new SListViewTag<ListView>(R.id.list_listen_details);
	public SViewTag<ImageButton> btnProduct = new SViewTag<ImageButton>(R.id.btn_product);
	public STextViewTag<TextView> textProductCount = new STextViewTag<TextView>(R.id.text_product_count);
	public SViewTag<ImageButton> btnService = new SViewTag<ImageButton>(R.id.btn_service);
	public STextViewTag<TextView> textServiceCount = new STextViewTag<TextView>(R.id.text_service_count);
	public SViewTag<ImageButton> btnStore = new SViewTag<ImageButton>(R.id.btn_store);
	public STextViewTag<TextView> textStoreCount = new STextViewTag<TextView>(R.id.text_store_count);
	public SViewTag<Button> btnCancelListen = new SViewTag<Button>(R.id.btn_cancel_listen);
	/**
	 * Built as an SListViewTag but held in an SViewTag field, so only SViewTag members can be
	 * reached through layFloat without a cast.
	 */
	public SViewTag<View> layFloat = new SListViewTag<View>(R.id.layFloat);
	/**
	 * Shares the empty_content_prompt id with emptyPrompt in DWelrerenRespondUI.
	 */
	public STextViewTag<TextView> emptyPrompt = new STextViewTag<TextView>(R.id.empty_content_prompt);
	
	public DListenKeywordUI(){
		this.setLayoutId(R.layout.list_listen_details);
	}
}
