/*
 * Binds the more fragment layout under SUI rather than ADTitleUI. It has three row containers for
 * system inform, about and version update, an outer lay_more container, and a text view whose id
 * is textVersion.
 */
package com.welreren.common.ui;

import android.view.View;
import android.widget.TextView;

import com.welreren.common.R;

import org.belroto.android.ui.STextViewTag;
import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;

public class DMoreUI extends SUI{
	
	public SViewTag<View> systemInform = new SViewTag<View>(R.id.lay_system_inform);
	public SViewTag<View> aboutWelreren = new SViewTag<View>(R.id.lay_about_welreren);
	public SViewTag<View> versionUpdate = new SViewTag<View>(R.id.lay_version_update);
	public SViewTag<View> layMore = new SViewTag<View>(R.id.lay_more);
	public STextViewTag<TextView> textVersion = new
            STextViewTag<TextView>(R.id.textVersion);
    
	public DMoreUI(){
        setLayoutId(R.layout.welreren_more_fragment);
    }
}
