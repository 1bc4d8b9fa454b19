/*
 * Binds the sex-choice screen from callga_modify_sex_activity: two row containers, one tick image
 * per row, and a save button.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;

import com.welreren.common.R;

import org.belroto.android.ui.SViewTag;

public class DModifySexUI extends ADTitleUI{
	public SViewTag<View> layMan = new SViewTag<View>(R.id.lay_man);
	public SViewTag<View> layWoman = new SViewTag<View>(R.id.lay_woman);
	/**
	 * Tick views are typed as plain View, so only View members such as setVisibility reach them
	 * through these tags.
	 */
	public SViewTag<View> imgManTick = new SViewTag<View>(R.id.img_man_tick);
	public SViewTag<View> imgWomanTick = new SViewTag<View>(R.id.img_woman_tick);
	public SViewTag<Button> btnSave = new SViewTag<Button>(R.id.btn_save);
    
	public DModifySexUI(){
        setLayoutId(R.layout.callga_modify_sex_activity);
    }
}
