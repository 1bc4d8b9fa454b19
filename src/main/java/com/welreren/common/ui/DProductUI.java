/*
 * Binds the product list screen and switches it to its empty state. showNone works across two
 * objects: it hides the loaded-content container owned by the nested DLoadUI and shows this
 * class's own lay_empty view.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ListView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.SViewTag;

public class DProductUI extends ADTitleUI {
	
	public DLoadUI loadUI = new DLoadUI();
	public SViewTag<View> loading = new SViewTag<View>(R.id.dropost_logo_loading);
	public SViewTag<View> layEmpty = new SViewTag<View>(R.id.lay_empty);
	
	public SListViewTag<ListView> listPublish = new SListViewTag<ListView>(R.id.list_product);
	
    public DProductUI(){
        setLayoutId(R.layout.welreren_product_activity);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the hidden content's layout space, and this class has no
     * method that shows it again.
     */
    public void showNone(){
    	loadUI.layLoadedContent.getView().setVisibility(View.INVISIBLE);
        layEmpty.getView().setVisibility(View.VISIBLE);
    }
}
