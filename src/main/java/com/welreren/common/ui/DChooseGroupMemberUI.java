/*
 * Describes a title-bar screen for picking group members: a member grid in a list tag, a
 * LinearLayout for the selected members, and a done button. The layout is set in the constructor.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.SViewTag;

public class DChooseGroupMemberUI extends ADTitleUI {
	public DChooseGroupMemberUI() {
		setLayoutId(R.layout.choose_group_member);
	}
	
	public SListViewTag<GridView> gridMember = new SListViewTag<GridView>(R.id.grid_member);
	public SViewTag<LinearLayout> laySelectedMember  = new SViewTag<LinearLayout>(R.id.lay_selected_member);
	public SViewTag<Button> btnDone = new SViewTag<Button>(R.id.btn_done);
}
