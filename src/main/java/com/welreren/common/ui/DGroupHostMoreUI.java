/*
 * Provides tags for a group action sheet on plain SUI: a background view, buttons to show group
 * members, add members and dissolve the group, and a cancel button, bound to the host dialog
 * layout.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DGroupHostMoreUI extends SUI{
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);
	public SViewTag<Button> mBtnShowGroupMember = new SViewTag<Button>(R.id.btn_show_group_member);
	public SViewTag<Button> mBtnAddGroupMember = new SViewTag<Button>(R.id.btn_add_group_member);
	public SViewTag<Button> mBtnDissolveGroup = new SViewTag<Button>(R.id.btn_dissolve_group);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);

	public DGroupHostMoreUI(){
		this.setLayoutId(R.layout.group_host_more_dialog);
	}
}
