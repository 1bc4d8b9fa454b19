/*
 * Binds one entry of the share list to typed view handles, each keyed by a resource id. The entry
 * holds the poster's avatar, name, time and text, a grid of nine image buttons, the like and
 * comment areas, and delete and review rows. The constructor sets the item layout resource that
 * these ids are drawn from.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreren.common.R;
import com.welreren.common.view.DSquareImageButtonView;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewGroupTag;
import org.belroto.android.ui.SViewTag;

public class DShareItemUI extends SUI
{
	// 整个部分
	public SViewTag<LinearLayout>	mShareItem		= new SViewTag<LinearLayout>(R.id.share_item);

	// 发布的图片
	public SViewTag<LinearLayout>	mNinePhoto		= new SViewTag<LinearLayout>(R.id.callga_wifi_nine_photo);

	// 九张图片按钮
	public SViewGroupTag<DSquareImageButtonView>	mLayPublishImg	= new SViewGroupTag<DSquareImageButtonView>(R.id.imgBtnPicture1, R.id.imgBtnPicture2,
			R.id.imgBtnPicture3, R.id.imgBtnPicture4, R.id.imgBtnPicture5, R.id.imgBtnPicture6, R.id.imgBtnPicture7, R.id.imgBtnPicture8, R.id.imgBtnPicture9);

	// 头像
	public SViewTag<ImageButton>	mUserHeadImage	= new SViewTag<ImageButton>(R.id.img_head);

	// 内容区域
	public SViewTag<View>			mLayContent		= new SViewTag<View>(R.id.lay_content);

	// 显示发送人名字
	public STextViewTag<TextView>	mTextName		= new STextViewTag<TextView>(R.id.text_name);

	// 显示发送时间
	public STextViewTag<TextView>	mTextTime		= new STextViewTag<TextView>(R.id.text_time_date);

	// 显示内容
	public STextViewTag<TextView>	mTextContent	= new STextViewTag<TextView>(R.id.text_content);

	// 赞了的人的名字
	public STextViewTag<TextView>	mGoods			= new STextViewTag<TextView>(R.id.text_name_say_goods);

	// 赞和评论的列表
	public SViewTag<RelativeLayout>		mLayGood		= new SViewTag<RelativeLayout>(R.id.lay_good);
	/**
	 * mLayGood and mLayGoodName are both RelativeLayout handles but bind distinct ids, lay_good
	 * and lay_good1, so each one is reached on its own.
	 */
	public SViewTag<RelativeLayout>		mLayGoodName	= new SViewTag<RelativeLayout>(R.id.lay_good1);
	/**
	 * Comment area handle, declared as a LinearLayout and bound to lay_comment.
	 */
	public SViewTag<LinearLayout>		mLayComment		= new SViewTag<LinearLayout>(R.id.lay_comment);

	/**
	 * The delete and review rows are LinearLayout handles; the type argument names the widget
	 * class each handle is declared for.
	 */
	public SViewTag<LinearLayout>		mLayDelete		= new SViewTag<LinearLayout>(R.id.lay_delete);
	public SViewTag<LinearLayout>		mLayReview		= new SViewTag<LinearLayout>(R.id.lay_review);

	/**
	 * Plain View handle bound to view_line, with no narrower widget type.
	 */
	public SViewTag<View>			mViewLine		= new SViewTag<View>(R.id.view_line);

	public DShareItemUI()
	{
		// Sets the item layout; every id in the fields above is used together with it.
		setLayoutId(R.layout.callga_wifi_ring_activity_item);
	}
}
