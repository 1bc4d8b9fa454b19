/*
 * Describes the group call screen on SUI, with no title bar: a member grid, hang-up and answer
 * buttons, and text tags for the call-group line and the group name. The constructor sets the
 * layout, and all tags are field initializers.
 */
package com.welreren.common.ui;

import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DCallGroupUI extends SUI {
	public DCallGroupUI() {
		setLayoutId(R.layout.callga_call_group_activity);
	}
	
	/**
	 * A GridView is held in SListViewTag, the same tag type used for ListViews elsewhere here.
	 */
	public SListViewTag<GridView> gridMember = new SListViewTag<GridView>(R.id.grid_member);
	public SViewTag<ImageButton> btnHangup = new SViewTag<ImageButton>(R.id.btn_hangup);
	public SViewTag<ImageButton> btnAnswer = new SViewTag<ImageButton>(R.id.btn_answer);
	public STextViewTag<TextView> textCallGroup = new STextViewTag<TextView>(R.id.text_call_group);
	public STextViewTag<TextView> textGroupName = new STextViewTag<TextView>(R.id.text_group_name);
}
