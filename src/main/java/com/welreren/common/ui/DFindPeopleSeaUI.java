/*
 * Binds the people-sea search form under the title base: a topic edit box and an image button
 * btnFind, over the people-sea find layout.
 */
package com.welreren.common.ui;

import android.widget.EditText;
import android.widget.ImageButton;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DFindPeopleSeaUI extends ADTitleUI{
	public STextViewTag<EditText> editTopic = new STextViewTag<EditText>(R.id.edit_topic);
	public SViewTag<ImageButton> btnFind = new SViewTag<ImageButton>(R.id.btn_find);

	
	public DFindPeopleSeaUI(){
		this.setLayoutId(R.layout.callga_people_sea_find_activity);
	}
}
