/*
 * Holds the view tags for the welreren_me_activity screen: a lay_me container, an avatar image,
 * nickname and three number text views, plus blacklist and modify-password rows. Rows are held as
 * plain View tags and labels as STextViewTag.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DMeUI extends ADTitleUI{
	
	public SViewTag<View> layMe = new SViewTag<View>(R.id.lay_me);
	public SViewTag<ImageView> imgHead = new SViewTag<ImageView>(R.id.img_head);
	public STextViewTag<TextView> textNickname = new STextViewTag<TextView>(R.id.text_nickname);
	public STextViewTag<TextView> textWelrerenNumber = new STextViewTag<TextView>(R.id.text_welreren_number);
	public STextViewTag<TextView> textListenNumber = new STextViewTag<TextView>(R.id.text_listen_number);
	public STextViewTag<TextView> textFriendNumber = new STextViewTag<TextView>(R.id.text_friend_number);
	/**
	 * Both row containers are typed as View, so only View members reach them through these tags.
	 */
	public SViewTag<View> layBlackList = new SViewTag<View>(R.id.lay_blacklist);
	public SViewTag<View> layModifyPassword = new SViewTag<View>(R.id.lay_modify_password);
    
	public DMeUI(){
        setLayoutId(R.layout.welreren_me_activity);
    }
}
