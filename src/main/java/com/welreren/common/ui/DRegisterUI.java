/*
 * Binds the registration screen from callga_register_activity. It has next and photograph buttons,
 * a register_ready_ll container, and tags for a progress bar and a prompt text.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SViewTag;

public class DRegisterUI extends ADTitleUI{

    /**
     * Both buttons here are held as STextViewTag, while most buttons on the other screens in this
     * package use SViewTag.
     */
    public STextViewTag<Button> btnNext = new STextViewTag<Button>(R.id.btn_next);
    public STextViewTag<Button> btnPhotograph = new STextViewTag<Button>(R.id.btn_photograph);
    public SViewTag<View> registering = new SViewTag<View>(R.id.register_ready_ll);
    //注册中的圆圈视图
    public SViewTag<ProgressBar> progressBar = new SViewTag<ProgressBar>(R.id.register_progress);
    //注册中的文字视图
    public STextViewTag<TextView> prompt = new STextViewTag<TextView>(R.id.register_prompt);
	
	public DRegisterUI(){
        setLayoutId(R.layout.callga_register_activity);
    }
}
