/*
 * Describes a contacts action sheet built directly on SUI without the title base: a background
 * view and five buttons (remove contact, clear call record, clear message record, add to black,
 * cancel), each tag keyed by one R.id value, with the layout id set when the object is built.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DContactsMoreUI extends SUI{
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);
	public SViewTag<Button> mBtnRemoveContacts = new SViewTag<Button>(R.id.btn_remove_contacts);
	public SViewTag<Button> mBtnClearCallRecord = new SViewTag<Button>(R.id.btn_clear_call_record);
	public SViewTag<Button> mBtnClearMessageRecord = new SViewTag<Button>(R.id.btn_clear_message_record);
	public SViewTag<Button> mBtnAddBlack = new SViewTag<Button>(R.id.btn_add_black);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);

	public DContactsMoreUI(){
		this.setLayoutId(R.layout.callga_contacts_more_fragment);
	}
}
