/*
 * Describes a sheet fragment on SUI with the same four ids as DChatListLongClickUI (background,
 * btn1, btn2 and btn_cancel), but bound to its own layout, chat_not_friend_fragment.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DChatNotFriendUI extends SUI{
	public DChatNotFriendUI() {
		setLayoutId(R.layout.chat_not_friend_fragment);
	}
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_cancel_register);/* 背景 */		
	public SViewTag<Button> mBtn1 = new SViewTag<Button>(R.id.btn1);
	public SViewTag<Button> mBtn2 = new SViewTag<Button>(R.id.btn2);
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);/* 取消 */
	
}
