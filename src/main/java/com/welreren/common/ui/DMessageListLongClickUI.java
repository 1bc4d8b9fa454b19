/*
 * Describes the long-press menu for a message-list entry. It extends SUI directly rather than
 * ADTitleUI, loads message_list_long_click_fragment, and exposes a background container plus
 * clear-unread, remove and cancel buttons.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class  DMessageListLongClickUI extends SUI {
	
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);
	public SViewTag<Button> mBtnClearUnread = new SViewTag<Button>(R.id.btn_clear_unread);
	public SViewTag<Button> mBtnRemove = new SViewTag<Button>(R.id.btn_remove);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);
	
    public DMessageListLongClickUI(){
        setLayoutId(R.layout.message_list_long_click_fragment);
    }
}
