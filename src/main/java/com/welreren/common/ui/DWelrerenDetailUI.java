/*
 * Binds a post detail screen under the title base. It has load-failed and loaded-content views, a
 * loading logo, the head image, unread-reply and delete buttons, and text for name, time, unread
 * number, reply, praise, bad reviews and content. A picture area holds nine square image buttons.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.view.DSquareImageButtonView;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;

public class DWelrerenDetailUI extends ADTitleUI {
	
	/**
	 * Two sibling containers, one for a failed load and one for the loaded detail, each with its
	 * own tag.
	 */
	public SViewTag<View> layLoadFailed = new SViewTag<View>(R.id.lay_load_failed);
	public SViewTag<View> layLoadedDetail = new SViewTag<View>(R.id.lay_detail_content);
	
	public SViewTag<View> loading = new SViewTag<View>(R.id.dropost_logo_loading);
		
		public SViewTag<ImageView> imgHead = new SViewTag<ImageView>(R.id.img_head);
		public SViewTag<Button> btnUnreadRespond = new SViewTag<Button>(R.id.btn_unread_respond);
		public SViewTag<Button> btnDelete = new SViewTag<Button>(R.id.btn_delete);
		public STextViewTag<TextView> textName = new STextViewTag<TextView>(R.id.text_name);
		public STextViewTag<TextView> textTime = new STextViewTag<TextView>(R.id.text_time);
		public STextViewTag<TextView> textUnreadNumber= new STextViewTag<TextView>(R.id.text_unread_number);
		public STextViewTag<TextView> textReply = new STextViewTag<TextView>(R.id.text_reply);
		public STextViewTag<TextView> textPraise = new STextViewTag<TextView>(R.id.text_praise);
		public STextViewTag<TextView> textBadReviews = new STextViewTag<TextView>(R.id.text_bad);
		public STextViewTag<TextView> textContent = new STextViewTag<TextView>(R.id.text_content);
		
		/**
		 * linearLayoutImageGroup is the picture row container; the group below lists the nine
		 * picture ids in order 1 to 9, so keep that order in step with any positional use.
		 */
		public SViewTag<LinearLayout> linearLayoutImageGroup = new SViewTag<LinearLayout>(R.id.img_photo_group);
		public SViewGroupTag<DSquareImageButtonView> imgBtnPictureGroup = 
				new SViewGroupTag<DSquareImageButtonView>(R.id.imgBtnPicture1,R.id.imgBtnPicture2,R.id.imgBtnPicture3,
													  	 R.id.imgBtnPicture4,R.id.imgBtnPicture5,R.id.imgBtnPicture6,
													  	 R.id.imgBtnPicture7,R.id.imgBtnPicture8,R.id.imgBtnPicture9);
	public DWelrerenDetailUI(){
		this.setLayoutId(R.layout.welreren_detail_activity);
	}
}
