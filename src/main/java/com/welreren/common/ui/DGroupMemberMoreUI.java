/*
 * Counterpart of DGroupHostMoreUI for a plain member: it uses the same background, show-member and
 * cancel ids, with an exit-group button in place of the add and dissolve buttons, over the member
 * dialog layout.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DGroupMemberMoreUI extends SUI {
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);
	public SViewTag<Button> mBtnShowGroupMember = new SViewTag<Button>(R.id.btn_show_group_member);
	public SViewTag<Button> mBtnExitGroup = new SViewTag<Button>(R.id.btn_exit_group);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);

	public DGroupMemberMoreUI(){
		this.setLayoutId(R.layout.group_member_more_dialog);
	}
}
