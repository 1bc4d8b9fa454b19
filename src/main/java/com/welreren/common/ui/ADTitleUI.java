/*
 * Declares the shared title-bar view tags that the other descriptors here extend when they need a
 * title bar. Each field pairs a widget type with a resource id, and no layout is set here, so the
 * layout always comes from the subclass constructor. Subclasses inherit all seven tags along with
 * their own.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

/**
 * Extends SUI directly, so a descriptor without a title bar extends SUI instead of this class.
 */
public class ADTitleUI extends SUI {
	public SViewTag<View> layNetworkError = new SViewTag<View>(R.id.lay_network_error);
	public SViewTag<View> layInCallGroup = new SViewTag<View>(R.id.lay_in_call_group);
	public STextViewTag<TextView> textInCallGroupCount = new STextViewTag<TextView>(R.id.text_in_call_group_count);
	public SViewTag<ImageButton> btnLeft = new SViewTag<ImageButton>(R.id.btn_left);
	public SViewTag<ImageButton> btnRight = new SViewTag<ImageButton>(R.id.btn_right);
	public SViewTag<Button> btnRightText = new SViewTag<Button>(R.id.btn_right_text);
	public STextViewTag<TextView> titleView = new STextViewTag<TextView>(R.id.text_title);
}
