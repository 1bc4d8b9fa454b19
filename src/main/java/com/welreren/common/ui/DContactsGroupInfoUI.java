/*
 * Describes a group-info screen under the title bar: the host's head button, display name, sex and
 * card texts, a member grid in a list tag, and a group call button.
 */
package com.welreren.common.ui;

import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.ui.other.DLoadUI;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DContactsGroupInfoUI extends ADTitleUI {
	/**
	 * A public DLoadUI instance held beside the tags. As a field initializer it is created along
	 * with this object, before the constructor body sets the layout.
	 */
	public DLoadUI loadUI = new DLoadUI();
	public DContactsGroupInfoUI() {
		setLayoutId(R.layout.callga_contacts_group_info_activity);
	}
	
	public SViewTag<ImageButton> btnHostHead = new SViewTag<ImageButton>(R.id.btn_host_head);
	public STextViewTag<TextView> textGroupHostDisplayName = new STextViewTag<TextView>(R.id.text_group_host_display_name);
	public STextViewTag<TextView> textGroupHostSex = new STextViewTag<TextView>(R.id.text_group_host_sex);
	public STextViewTag<TextView> textGroupHostCard = new STextViewTag<TextView>(R.id.text_group_host_card);
	public SListViewTag<GridView> gridMember = new SListViewTag<GridView>(R.id.grid_member);
	public SViewTag<Button> btnGroupCall = new SViewTag<Button>(R.id.btn_group_call);
}
