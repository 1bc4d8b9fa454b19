/*
 * Describes a title-bar screen showing one user's profile: a head image button, text tags for
 * display name, sex, signature, card and area, and an add-contacts control. The constructor sets
 * the layout, and all fields are initialized before its body runs.
 */
package com.welreren.common.ui;

import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DAddContactsUserInfoUI extends ADTitleUI {
	public DAddContactsUserInfoUI() {
		setLayoutId(R.layout.callga_add_callga_contacts_activity);
	}
	
	public SViewTag<ImageButton> btnHead = new SViewTag<ImageButton>(R.id.btn_head);
	public STextViewTag<TextView> textDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
	public STextViewTag<TextView> textSex = new STextViewTag<TextView>(R.id.text_sex);
	public STextViewTag<TextView> textSignature = new STextViewTag<TextView>(R.id.text_signature);
	public STextViewTag<TextView> textCard = new STextViewTag<TextView>(R.id.text_card);	
	/**
	 * Typed as a TextView in a text tag rather than a Button, so code using it gets the TextView
	 * type.
	 */
	public STextViewTag<TextView> btnAddContacts = new STextViewTag<TextView>(R.id.btn_add_contacts);	
	public STextViewTag<TextView> textArea = new STextViewTag<TextView>(R.id.text_area);	
}
