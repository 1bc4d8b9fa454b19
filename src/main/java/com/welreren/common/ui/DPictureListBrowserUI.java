/*
 * Binds the multi-picture viewer from welreren_picture_list_browser_activity. It has an SViewPager
 * tag for pager_picture and a LinearLayout tag for lay_indicator.
 */
package com.welreren.common.ui;

import android.widget.LinearLayout;

import com.welreren.common.R;

import org.belroto.android.ui.SUI;
import org.belroto.android.ui.SViewTag;
import org.belroto.android.ui.widget.SViewPager;

public class DPictureListBrowserUI  extends SUI{
	
	public SViewTag<SViewPager> pagerPicture = new
            SViewTag<SViewPager>(R.id.pager_picture);
	public SViewTag<LinearLayout> layIndicator = new
			SViewTag<LinearLayout>(R.id.lay_indicator);
	
	public DPictureListBrowserUI(){
        setLayoutId(R.layout.welreren_picture_list_browser_activity);
    }
}
