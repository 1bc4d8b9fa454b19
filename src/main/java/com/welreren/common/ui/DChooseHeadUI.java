/*
 * Describes a photo-source sheet fragment on SUI with take-photo, from-album and cancel buttons.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DChooseHeadUI extends SUI {
	public DChooseHeadUI() {
		setLayoutId(R.layout.callga_photo_fragment);
	}

	/**
	 * Uses the id lay_add, the same id DAddFragmentUI tags as layAdd, rather than the
	 * lay_cancel_register id of the other sheets.
	 */
	public SViewTag<View> mLayBg = new SViewTag<View>(R.id.lay_add);/* 背景 */
	public SViewTag<Button> mBtnTakePhoto = new SViewTag<Button>(R.id.btn_take_photo);/* 拍照 */
	public SViewTag<Button> mBtnFromAlbum = new SViewTag<Button>(R.id.btn_from_album);/* 从专辑选择 */
	public SViewTag<Button> mBtnCancel = new SViewTag<Button>(R.id.btn_cancel);/* 取消 */
}
