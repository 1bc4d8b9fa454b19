/*
 * Binds the main screen on plain SUI rather than the title base. It has a network-error view, an
 * in-call group bar with its count text, three tab labels, an unread number, a view pager with a
 * DIndicatorView slider, and add, me and more image buttons.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.widget.DIndicatorView;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.widget.SViewPager;

public class DMainUI extends SUI{
	
	public SViewTag<View> layNetworkError = new SViewTag<View>(R.id.lay_network_error);
	public SViewTag<View> layInCallGroup = new SViewTag<View>(R.id.lay_in_call_group);
	public STextViewTag<TextView> textInCallGroupCount = new STextViewTag<TextView>(R.id.text_in_call_group_count);
	/**
	 * The three tab tags are typed as STextViewTag over TextView, not as SViewTag over Button,
	 * despite their btn prefix.
	 */
	public STextViewTag<TextView> btnTablePublish = new STextViewTag<TextView>(R.id.btn_table_publish);
	public STextViewTag<TextView> btnTableListen = new STextViewTag<TextView>(R.id.btn_table_listen);
	public STextViewTag<TextView> btnTableFriend = new STextViewTag<TextView>(R.id.btn_table_friend);
	public STextViewTag<TextView> textNumber = new STextViewTag<TextView>(R.id.text_unread_number);
	/**
	 * SViewPager comes from the belroto widget package, and DIndicatorView comes from this app's
	 * own widget package.
	 */
	public SViewTag<SViewPager> viewPager = new SViewTag<SViewPager>(R.id.view_pager);
	public SViewTag<DIndicatorView> sliding = new SViewTag<DIndicatorView>(R.id.sliding);
	
	public SViewTag<ImageButton> imgBtnAdd = new SViewTag<ImageButton>(R.id.img_add);
	public SViewTag<ImageButton> imgBtnMe = new SViewTag<ImageButton>(R.id.img_me);
	public SViewTag<ImageButton> imgBtnMore = new SViewTag<ImageButton>(R.id.img_more);
	
	public DMainUI(){
		this.setLayoutId(R.layout.welreren_main_activity);
	}

}
