/*
 * Maps a contact profile screen under the title base: a head image button, text tags for name,
 * sex, signature, card and area, buttons for remark, message, voice call, video call and call
 * record, and a strip of photos.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;

public class DContactsUserInfoUI extends ADTitleUI {
	public SViewTag<ImageButton> btnHead = new SViewTag<ImageButton>(R.id.btn_head);
	public STextViewTag<TextView> textDisplayName = new STextViewTag<TextView>(R.id.text_display_name);
	public STextViewTag<TextView> textSex = new STextViewTag<TextView>(R.id.text_sex);
	public STextViewTag<TextView> textSignature = new STextViewTag<TextView>(R.id.text_signature);
	public STextViewTag<TextView> textCard = new STextViewTag<TextView>(R.id.text_card);
	public SViewTag<Button> btnModifyRemark = new SViewTag<Button>(R.id.btn_modify_remark);
	public SViewTag<Button> btnSendMessage = new SViewTag<Button>(R.id.btn_send_message);
	public SViewTag<Button> btnCallVoice = new SViewTag<Button>(R.id.btn_call_voice);
	public SViewTag<Button> btnCallVideo = new SViewTag<Button>(R.id.btn_call_video);
	public SViewTag<Button> btnCallRecord = new SViewTag<Button>(R.id.btn_call_record);
	public STextViewTag<TextView> textArea = new STextViewTag<TextView>(R.id.text_area);
	
	/**
	 * Three photo ids grouped under one tag and listed photo1 to photo3; keep this order in step
	 * with any code that fills the group by position.
	 */
	public SViewGroupTag<ImageView> imgViews = new SViewGroupTag<ImageView>(R.id.photo1,R.id.photo2,R.id.photo3);
	/**
	 * Held apart from the three-photo group as a plain View tag on the share_photo id.
	 */
	public SViewTag<View> photo = new SViewTag<View>(R.id.share_photo);
	
	/**
	 * Only sets the layout resource; the field tags already exist here, because Java runs field
	 * initializers before the constructor body.
	 */
	public DContactsUserInfoUI(){
		this.setLayoutId(R.layout.callga_contacts_user_info_activity);
	}
}
