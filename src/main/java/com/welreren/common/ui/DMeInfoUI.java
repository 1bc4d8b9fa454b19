/*
 * Binds the personal-info screen. The constructor selects the callga_self_info_activity layout.
 * The public fields pair view types with resource ids for each row container, the exit button, the
 * head image button, and the text fields for nickname, sex, signature, card and area. Row
 * containers and text views are separate tags, so a row and the value shown inside it are reached
 * through different fields.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DMeInfoUI extends ADTitleUI{
	/**
	 * Typed as plain View, so only View members are reachable through this tag's type parameter.
	 */
	public SViewTag<View> main = new SViewTag<View>(R.id.main_for_img);
	
	public SViewTag<View> head = new SViewTag<View>(R.id.lay_head);
	public SViewTag<View> name = new SViewTag<View>(R.id.lay_name);
	public SViewTag<View> sex = new SViewTag<View>(R.id.lay_sex);
	public SViewTag<View> area = new SViewTag<View>(R.id.lay_area);
	public SViewTag<View> signature = new SViewTag<View>(R.id.lay_signature);
	public SViewTag<View> accountSecurity = new SViewTag<View>(R.id.lay_account_security);
	public SViewTag<Button> exit = new SViewTag<Button>(R.id.btn_exit_welreren);
	
	public SViewTag<ImageButton> btnHead = new SViewTag<ImageButton>(R.id.btn_head);
	
	public STextViewTag<TextView> textNickname = new STextViewTag<TextView>(R.id.text_name);
	public STextViewTag<TextView> textSex = new STextViewTag<TextView>(R.id.text_sex);
	public STextViewTag<TextView> textSignature = new STextViewTag<TextView>(R.id.text_signature);
	public STextViewTag<TextView> textCard = new STextViewTag<TextView>(R.id.text_card);
	public STextViewTag<TextView> textArea = new STextViewTag<TextView>(R.id.text_area);
    
	public DMeInfoUI(){
        setLayoutId(R.layout.callga_self_info_activity);
    }
}
