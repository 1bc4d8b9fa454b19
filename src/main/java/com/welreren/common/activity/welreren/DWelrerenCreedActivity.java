/*
 * Shows the post rules screen, and its only click handling closes the screen when the back button
 * is pressed.
 */
package com.welreren.common.activity.welreren;

import android.view.View;

import com.welreren.common.base.ADBaseActivity;
import com.welreren.common.ui.DWelrerenCreedUI;

import org.belroto.android.ui.delegate.ISClickDelegate;

/**
 * 帖子守则界面
 * 
 */
public class DWelrerenCreedActivity extends ADBaseActivity implements
		ISClickDelegate {
	/*
	 * UI界面声明区
	 */
	private DWelrerenCreedUI mUI = new DWelrerenCreedUI();

	@Override
	public void onClick(View view) {
			if (mUI.btnLeft.is(view)) {// 返回按钮
				finish();
		}
	}
}
