/*
 * Describes the chat screen on top of the title bar: a message list, a text input with a send
 * button, and three toggle buttons for the face, more and voice panels. Each panel is tagged as
 * its own LinearLayout. The face panel pairs with a view pager and three indicator images grouped
 * in one SViewGroupTag. The more panel has album, camera, call and location buttons. The voice
 * area has a record text, a record button and a level image.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.SListViewTag;
import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.widget.SViewPager;

public class DChatUI extends ADTitleUI {
	public DChatUI() {
		setLayoutId(R.layout.callga_chat_activity);
	}
	
	public SListViewTag<ListView> listMessage = new SListViewTag<ListView>(R.id.list_message);
	public SViewTag<SViewPager> pagerFace = new SViewTag<SViewPager>(R.id.pager_face);
	public SViewTag<LinearLayout> layFace = new SViewTag<LinearLayout>(R.id.lay_face);
	public SViewTag<LinearLayout> layMore = new SViewTag<LinearLayout>(R.id.lay_more);
	public SViewTag<LinearLayout> layVoice = new SViewTag<LinearLayout>(R.id.lay_voice);
	public SViewTag<ImageButton> btnFaceToggle = new SViewTag<ImageButton>(R.id.btn_face_toggle);
	public SViewTag<ImageButton> btnMoreToggle = new SViewTag<ImageButton>(R.id.btn_more_toggle);
	public SViewTag<ImageButton> btnVoiceToggle = new SViewTag<ImageButton>(R.id.btn_voice_toggle);
	/**
	 * The message input is an EditText held in a text tag.
	 */
	public STextViewTag<EditText> editMessage = new STextViewTag<EditText>(R.id.edit_message);
	public STextViewTag<TextView> textRecordVoice = new STextViewTag<TextView>(R.id.text_record_voice);
	public SViewTag<Button> btnSendMessage = new SViewTag<Button>(R.id.btn_send_message);
	public SViewTag<ImageButton> btnRecordVoice =new SViewTag<ImageButton>(R.id.img_btn_record_voice);
	public SViewTag<ImageButton> btnChatMoreAlbum = new SViewTag<ImageButton>(R.id.btn_chat_more_album);
	public SViewTag<ImageButton> btnChatMoreCamera = new SViewTag<ImageButton>(R.id.btn_chat_more_camera);
	/**
	 * Bound to the id btn_chat_more_info, whatever the field name says.
	 */
	public SViewTag<ImageButton> btnChatMoreCall = new SViewTag<ImageButton>(R.id.btn_chat_more_info);
	public SViewTag<ImageButton> btnChatMoreLocation = new SViewTag<ImageButton>(R.id.btn_chat_more_Location);
	
	/**
	 * Takes all three indicator ids in one tag, in the order 1, 2, 3.
	 */
	public SViewGroupTag<ImageView> imgIndicatorGroup = new SViewGroupTag<ImageView>(R.id.img_indicator1, R.id.img_indicator2, R.id.img_indicator3);
	public SViewTag<ImageView> mImgVoiceLevel = new SViewTag<ImageView>(R.id.img_voice_level);/* 语音级别 */
	public SViewTag<View> mLayChat = new SViewTag<View>(R.id.lay_chat);/* 发送消息的背景板 */
	
}
